// Stand-in for AMap's BitmapDescriptorFactory (the AMap 3D map SDK can't be had).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	/** A null bitmap (an XML drawable decodes to none) is drawn as a plain dot. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
