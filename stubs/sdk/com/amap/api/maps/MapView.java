// Stand-in for AMap's MapView (the AMap 3D map SDK and its tiles can't be had): a plain View that
// draws the markers, lines and blue dot its AMap keeps, on a blank background.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Stops the location source the map was using. */
	public void onDestroy() {
		map.deactivate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		map.draw(canvas, getWidth(), getHeight());
	}
}
