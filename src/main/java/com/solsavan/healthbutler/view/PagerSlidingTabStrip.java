/*
 * Horizontally scrolling row of TextView tabs, one per page of a ViewPager, with labels taken from
 * the adapter's page titles. setViewPager registers the inner PageListener, which records the drag
 * position and the selected page. onDraw uses the drag position to slide an indicator line between
 * tabs, and scrollToChild keeps the current tab in view. Every pager callback is then passed on to
 * an optional delegate. Style setters store a value and then either restyle the tabs or only
 * redraw.
 */
package com.solsavan.healthbutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of text tabs bound to a ViewPager. The selected tab is drawn with an
 * indicator line below it and a different text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Receives each pager callback after the strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();

	private int tabCount;
	/**
	 * Page left of the viewport during a drag, as reported by onPageScrolled. Together with
	 * currentPositionOffset it places the indicator.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * Page the pager last reported as selected. It decides which tab uses selectedTextColor.
	 */
	private int selectedPosition;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Last scroll x applied, so scrollToChild skips scrollTo calls that would not move.
	 */
	private int lastScrollX;
	/**
	 * Every tab switches pages until setOnClickRange lowers this value.
	 */
	private int clickRange = Integer.MAX_VALUE;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF45C01A;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF45C01A;
	private int tabBackgroundResId;

	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	private int scrollOffset;
	private int textSize;

	private Paint rectPaint;
	private Paint dividerPaint;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport lets the tabs stretch when they are narrower than the strip.
		// setWillNotDraw(false) is needed so onDraw runs for this ViewGroup.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes are converted from dp or sp to pixels once. At density 2, the 3dp indicator is 6px
		// and the 52dp scroll offset is 104px.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		// Math.max keeps the divider at least 1px where 1dp would round down to 0, such as at
		// density 0.75.
		dividerWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		// Detaches from the previous pager so it no longer drives this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		if (pager != null) {
			// Removing before adding keeps the listener from being registered twice when the same
			// pager is passed again.
			pager.removeOnPageChangeListener(pageListener);
			pager.addOnPageChangeListener(pageListener);
		}
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Rebuilds the tabs from the titles of the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
		tabCount = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab, so the tab count still matches the page count.
			addTab(i, title != null ? title : "");
		}
		selectedPosition = pager != null ? pager.getCurrentItem() : 0;
		currentPosition = selectedPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Tab positions are known only after layout, so the first scroll is posted. Scrolling now
		// would read zero lefts.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickRange is read at click time, so changing it affects existing tabs too. With
				// a range of 2, only tabs 0 and 1 react.
				if (pager != null && position < clickRange) {
					pager.setCurrentItem(position);
				}
			}
		});
		tabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			// When expanding, tabs share the width equally through weight 1 and width 0. Otherwise
			// each tab is as wide as its text.
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			v.setPadding(tabPadding, 0, tabPadding, 0);
			// Resource 0 clears the background.
			v.setBackgroundResource(tabBackgroundResId);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			}
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabCount) {
			return;
		}
		// Puts the tab's left edge, plus the drag offset, scrollOffset pixels from the strip's
		// left. For example, a tab at left 300 with offset 0 and a scrollOffset of 104 gives
		// scrollX 196.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest stays flush with the left edge, at scrollX 0.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// underline across the whole strip
		rectPaint.setColor(underlineColor);
		// Spans the whole tab container, including tabs scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// indicator under the current tab, sliding towards the next one while scrolling
		if (currentPosition >= 0 && currentPosition < tabCount) {
			View currentTab = tabsContainer.getChildAt(currentPosition);
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
				View nextTab = tabsContainer.getChildAt(currentPosition + 1);
				// Linear blend between the current and next tab edges. With offset 0.25, a current
				// left of 0 and a next left of 200, the line's left is at 50.
				lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
				lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
			}
			rectPaint.setColor(indicatorColor);
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		}

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of every tab except the last, inset by dividerPadding at
		// top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position >= 0 && position < tabCount) {
				// The page fraction becomes pixels of the current tab's width, so the strip
				// scrolls in step with the pager.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// When the pager settles, the strip snaps to the page actually shown.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Recolouring follows selection at once, even mid-swipe, while the indicator keeps
			// following the drag position.
			selectedPosition = position;
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// no scroll callbacks will follow, so move the indicator here
				currentPosition = position;
				currentPositionOffset = 0f;
				scrollToChild(position, 0);
			}
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * Tabs at positions below n switch the pager when clicked; the others ignore clicks.
	 */
	public void setOnClickRange(int n) {
		// n is compared with each tab's position when it is clicked.
		this.clickRange = n;
	}

	/**
	 * Updates the strip state at once, so it also works with no pager bound. The pager's own
	 * callbacks then update it again as it scrolls.
	 */
	public void setCurrPage(int i) {
		if (pager != null) {
			pager.setCurrentItem(i);
		}
		selectedPosition = i;
		currentPosition = i;
		currentPositionOffset = 0f;
		scrollToChild(i, 0);
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		// Tab widths change mode, so a new layout pass is needed, not just a redraw.
		requestLayout();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * Value in pixels, not dp.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/**
	 * Value in pixels. updateTabStyles applies it with COMPLEX_UNIT_PX.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/**
	 * Background drawable resource of each tab; 0 removes the background.
	 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
