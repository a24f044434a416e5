/*
 * ViewPager that neither intercepts nor consumes touch events, so swipes never change the page and
 * touches pass on; pages change only from code, such as setCurrentItem.
 */
package widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的 ViewPager，只能通过标签切换页面
 */
public class NoROLScrollViewPager extends ViewPager {

	public NoROLScrollViewPager(Context context) {
		super(context);
	}

	public NoROLScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
