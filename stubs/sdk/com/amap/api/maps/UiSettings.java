// Stand-in for AMap's UiSettings (the AMap 3D map SDK can't be had): the map's button switches.
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomControls = true;
	private boolean myLocationButton;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
