// Stand-in for hellocharts' LineChartView (the chart library can't be had): keeps its data and
// viewports and draws the axes' labels and the lines through the points.
package com.example.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.hellocharts.gesture.ZoomType;
import com.example.hellocharts.model.Axis;
import com.example.hellocharts.model.AxisValue;
import com.example.hellocharts.model.Line;
import com.example.hellocharts.model.LineChartData;
import com.example.hellocharts.model.PointValue;
import com.example.hellocharts.model.Viewport;

public class LineChartView extends View {

	private static final int PAD = 40;
	private LineChartData data;
	private boolean viewportCalculation = true;
	private final Viewport maximum = new Viewport();
	private final Viewport current = new Viewport();
	private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context) {
		super(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** While calculation is on, the viewports become the box around all points. */
	public void setLineChartData(LineChartData data) {
		this.data = data;
		if (viewportCalculation) {
			boolean first = true;
			for (Line line : data.getLines()) {
				for (PointValue p : line.getValues()) {
					if (first) {
						maximum.set(p.getX(), p.getY(), p.getX(), p.getY());
						first = false;
					}
					maximum.set(Math.min(maximum.left, p.getX()), Math.max(maximum.top, p.getY()),
							Math.max(maximum.right, p.getX()), Math.min(maximum.bottom, p.getY()));
				}
			}
			current.set(maximum.left, maximum.top, maximum.right, maximum.bottom);
		}
		invalidate();
	}

	public void setViewportCalculationEnabled(boolean enabled) {
		viewportCalculation = enabled;
	}

	public Viewport getMaximumViewport() {
		return new Viewport(maximum);
	}

	public void setMaximumViewport(Viewport v) {
		maximum.set(v.left, v.top, v.right, v.bottom);
		invalidate();
	}

	public void setCurrentViewport(Viewport v) {
		current.set(v.left, v.top, v.right, v.bottom);
		invalidate();
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
	}

	private float px(float x) {
		return PAD + (current.width() == 0 ? 0 : (x - current.left) / current.width() * (getWidth() - 2 * PAD));
	}

	private float py(float y) {
		return getHeight() - PAD - (current.height() == 0 ? 0 : (y - current.bottom) / current.height() * (getHeight() - 2 * PAD));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		paint.setTextSize(20);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		Axis x = data.getAxisXBottom(), y = data.getAxisYLeft();
		if (x != null) {
			for (AxisValue v : x.getValues()) {
				canvas.drawText(v.getLabel(), px(v.getValue()), getHeight() - 8, paint);
				if (x.hasLines()) {
					canvas.drawLine(px(v.getValue()), PAD, px(v.getValue()), getHeight() - PAD, paint);
				}
			}
		}
		if (y != null) {
			for (AxisValue v : y.getValues()) {
				canvas.drawText(v.getLabel(), 2, py(v.getValue()), paint);
				if (y.hasLines()) {
					canvas.drawLine(PAD, py(v.getValue()), getWidth() - PAD, py(v.getValue()), paint);
				}
			}
		}
		paint.setStrokeWidth(4);
		for (Line line : data.getLines()) {
			paint.setColor(line.getColor());
			PointValue last = null;
			for (PointValue p : line.getValues()) {
				canvas.drawCircle(px(p.getX()), py(p.getY()), 5, paint);
				if (last != null) {
					canvas.drawLine(px(last.getX()), py(last.getY()), px(p.getX()), py(p.getY()), paint);
				}
				last = p;
			}
		}
	}
}
