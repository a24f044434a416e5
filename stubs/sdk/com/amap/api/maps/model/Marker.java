// Stand-in for AMap's Marker (the AMap 3D map SDK can't be had): a marker kept by the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> owner;
	private final Runnable redraw;

	/** Made by AMap.addMarker; owner is the map's marker list, redraw repaints the map. */
	public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
		this.options = options;
		this.owner = owner;
		this.redraw = redraw;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public boolean isVisible() {
		return options.visible;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void destroy() {
		owner.remove(this);
		redraw.run();
	}
}
