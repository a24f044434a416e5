// Stand-in for AMap's map controller (the AMap 3D map SDK and its tiles can't be had): keeps the
// camera, the markers, the lines and the blue dot, and draws them onto its MapView.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType;
	private Location myLocation;
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;

	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			view.invalidate();
		}
	};

	private final LocationSource.OnLocationChangedListener blueDot = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			view.invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning it on activates the location source, which then feeds the blue dot. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(blueDot);
			} else {
				locationSource.deactivate();
			}
		}
	}

	/**
	 * The type is stored but never read, so the camera never follows or rotates with the fix,
	 * unlike AMap.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			double dx = x(ne, 0) - x(sw, 0), dy = y(sw, 0) - y(ne, 0);
			int w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
			if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
				double fit = Math.log(Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE)) / Math.log(2);
				zoom = (float) Math.max(3, Math.min(19, fit));
			}
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, redraw);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		polylines.add(line);
		view.invalidate();
		return line;
	}

	/**
	 * Every added marker is returned, off-screen ones included, whereas AMap returns only those
	 * within the current screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** Draws the map into a bitmap once the current frame is done, as the SDK does. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int w = view.getWidth() > 0 ? view.getWidth() : 256;
				int h = view.getHeight() > 0 ? view.getHeight() : 256;
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				draw(new Canvas(bitmap), w, h);
				listener.onMapScreenShot(bitmap);
				listener.onMapScreenShot(bitmap, 1);
			}
		});
	}

	void deactivate() {
		setMyLocationEnabled(false);
	}

	/** Web Mercator pixels of the whole world at the zoom level. */
	private static double x(LatLng p, float zoom) {
		return (p.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	private static double y(LatLng p, float zoom) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	private float sx(LatLng p, int w) {
		return (float) (w / 2 + x(p, zoom) - x(target, zoom));
	}

	private float sy(LatLng p, int h) {
		return (float) (h / 2 + y(p, zoom) - y(target, zoom));
	}

	void draw(Canvas canvas, int w, int h) {
		canvas.drawColor(Color.rgb(0xEE, 0xEC, 0xE4));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(6);
		paint.setStyle(Paint.Style.STROKE);
		// Lines are drawn straight in Mercator space even when marked geodesic, whereas AMap
		// curves those along great circles.
		for (Polyline line : polylines) {
			paint.setColor(line.getColor());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(sx(points.get(i - 1), w), sy(points.get(i - 1), h), sx(points.get(i), w), sy(points.get(i), h), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : markers) {
			if (!marker.isVisible() || marker.getPosition() == null) {
				continue;
			}
			float px = sx(marker.getPosition(), w), py = sy(marker.getPosition(), h);
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
			if (icon != null) {
				canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(px, py, 10, paint);
			}
		}
		if (myLocation != null) {
			LatLng me = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
			// Only the style's fill colour is used, for a fixed 24-pixel circle. AMap also draws
			// the stroke colour and sizes the circle by the fix's accuracy.
			paint.setColor(myLocationStyle.getRadiusFillColor());
			canvas.drawCircle(sx(me, w), sy(me, h), 24, paint);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(sx(me, w), sy(me, h), 8, paint);
		}
	}
}
