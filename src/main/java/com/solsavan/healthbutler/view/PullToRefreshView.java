/*
 * Header and footer indicators are zero-height rows made in init, and addView keeps every other
 * child between them. onInterceptTouchEvent watches moves and takes the gesture once tryStartPull
 * picks a header or footer mode. After that, onTouchEvent resizes that indicator to half the drag
 * distance through updatePull. On release, it either starts a refresh and calls the listener, or
 * hides the indicator. A started refresh stays visible until the owner calls
 * onHeaderRefreshComplete or onFooterRefreshComplete. mMode belongs to the current gesture, while
 * mHeaderState and mFooterState belong to each indicator.
 */
package com.solsavan.healthbutler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout holding a header, one content child (an AdapterView or a ScrollView) and a footer.
 * Pulling down at the top of the content shows the header and, past a threshold, starts a header
 * refresh. Pulling up at the end of the content does the same with the footer.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Indicator states: IDLE is hidden, PULL is short of the threshold, RELEASE is past it, and
	 * REFRESHING is held at mRefreshHeight until the complete method is called.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Which indicator, if any, the current gesture is resizing.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_HEADER = 1;
	private static final int MODE_FOOTER = 2;
	// A refresh finished during the drag: ignore the rest of this gesture
	private static final int MODE_DONE = 3;

	/**
	 * Text shown in the indicators for the pull, release and refreshing states.
	 */
	private static final String HEADER_PULL = "下拉刷新";
	private static final String HEADER_RELEASE = "松开刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_RELEASE = "松开加载";
	private static final String FOOTER_REFRESHING = "正在加载...";

	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private LinearLayout mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mMode = MODE_NONE;

	private float mDownX;
	/**
	 * Start point of the current gesture. Pull distances are measured from here.
	 */
	private float mDownY;
	private int mTouchSlop;
	private int mThreshold;
	private int mRefreshHeight;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Adding 0.5 rounds to the nearest pixel. At density 3 the threshold is 180px of drag,
		// which shows a 90px indicator, because the height is half the distance.
		mThreshold = (int) (60 * density + 0.5f);
		mRefreshHeight = (int) (50 * density + 0.5f);

		mHeaderView = new LinearLayout(context);
		mHeaderProgress = new ProgressBar(context);
		mHeaderText = new TextView(context);
		buildIndicator(mHeaderView, mHeaderProgress, mHeaderText, density);
		// Calls super to bypass the overriding addView. The header goes first with height 0.
		super.addView(mHeaderView, 0, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));

		mFooterView = new LinearLayout(context);
		mFooterProgress = new ProgressBar(context);
		mFooterText = new TextView(context);
		buildIndicator(mFooterView, mFooterProgress, mFooterText, density);
		// Index -1 appends the footer as the last child.
		super.addView(mFooterView, -1, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));

		hideIndicator(mHeaderView);
		hideIndicator(mFooterView);
	}

	private void buildIndicator(LinearLayout layout, ProgressBar progress, TextView text, float density) {
		layout.setOrientation(HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int size = (int) (20 * density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = (int) (8 * density + 0.5f);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		layout.addView(progress, lp);
		text.setTextSize(14);
		text.setTextColor(0xFF666666);
		text.setGravity(Gravity.CENTER);
		layout.addView(text, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Keeps the header first and the footer last. A content child declared as match_parent
	 * gets weight 1 so the header and footer can take space from it.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Header, footer, and any child added before init has made the footer go in unchanged.
		if (child == mHeaderView || child == mFooterView || mFooterView == null) {
			super.addView(child, index, params);
			return;
		}
		int footerIndex = indexOfChild(mFooterView);
		int headerIndex = indexOfChild(mHeaderView);
		// Out-of-range indexes land just before the footer. For example, with [header, footer] and
		// index -1, footerIndex is 1, so the child goes between them.
		if (index < 0 || index > footerIndex) {
			index = footerIndex;
		}
		// Nothing may be placed at or before the header.
		if (index <= headerIndex) {
			index = headerIndex + 1;
		}
		LinearLayout.LayoutParams lp;
		// Converts any params to LinearLayout params, keeping margins when present. Null params
		// become match_parent in both directions.
		if (params instanceof LinearLayout.LayoutParams) {
			lp = (LinearLayout.LayoutParams) params;
		} else if (params instanceof MarginLayoutParams) {
			lp = new LinearLayout.LayoutParams((MarginLayoutParams) params);
		} else if (params != null) {
			lp = new LinearLayout.LayoutParams(params);
		} else {
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// A match_parent height would leave no room for the footer. Height 0 with weight 1 takes
		// the leftover space instead, so a growing indicator shrinks the content.
		if (lp.height == LayoutParams.MATCH_PARENT && lp.weight == 0) {
			lp.height = 0;
			lp.weight = 1;
		}
		super.addView(child, index, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Shows the header in its refreshing state without calling the listener.
	 */
	public void headerRefreshing() {
		// If the user is mid-pull on the header, MODE_DONE makes the rest of this gesture ignored.
		if (mMode == MODE_HEADER) {
			mMode = MODE_DONE;
		}
		setHeaderState(STATE_REFRESHING);
		// Shows the refreshing header at full refresh height. No listener is called.
		setIndicatorHeight(mHeaderView, mRefreshHeight);
	}

	public void onHeaderRefreshComplete() {
		// Returns at once when the header is already idle, so repeated calls do nothing.
		if (mHeaderState == STATE_IDLE) {
			return;
		}
		if (mMode == MODE_HEADER) {
			// Stops an ongoing header drag from reopening the indicator that was just hidden.
			mMode = MODE_DONE;
		}
		setHeaderState(STATE_IDLE);
		hideIndicator(mHeaderView);
	}

	public void onFooterRefreshComplete() {
		if (mFooterState == STATE_IDLE) {
			return;
		}
		if (mMode == MODE_FOOTER) {
			mMode = MODE_DONE;
		}
		setFooterState(STATE_IDLE);
		hideIndicator(mFooterView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index bits, so secondary-pointer actions still compare
		// correctly.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Every new gesture starts without a mode.
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, and later events go to
			// onTouchEvent. updatePull runs first so the indicator reacts on this very move.
			if (mMode == MODE_NONE && tryStartPull(ev)) {
				updatePull(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reached when a child kept the whole gesture, so only the mode needs resetting.
			mMode = MODE_NONE;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Nothing below took the touch: keep the gesture so a pull can still start
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMode = MODE_NONE;
			// Returning true on DOWN is what makes later moves of this gesture arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A pull may still begin here when no child took the touch. In MODE_DONE, nothing
			// restarts and updatePull does nothing.
			if (mMode == MODE_NONE) {
				tryStartPull(ev);
			}
			updatePull(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
			updatePull(ev.getY());
			// Runs after the final updatePull, so the release decision uses the finger's last
			// position.
			releasePull();
			return true;
		case MotionEvent.ACTION_CANCEL:
			cancelPull();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Starts a pull when the move is mostly vertical, beyond the touch slop and in a direction
	 * the content allows.
	 */
	private boolean tryStartPull(MotionEvent ev) {
		// No new pull starts while either indicator is refreshing.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		// The move must pass the touch slop and be at least as vertical as it is horizontal. For
		// example, dy 20 with dx 25 does not start a pull.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		// Dragging down is allowed only with the content at its top, and dragging up only at its
		// end.
		if (dy > 0 && isContentAtTop()) {
			mMode = MODE_HEADER;
			return true;
		}
		if (dy < 0 && isContentAtEnd()) {
			mMode = MODE_FOOTER;
			return true;
		}
		return false;
	}

	private void updatePull(float y) {
		if (mMode == MODE_HEADER) {
			// Clamped at 0 when the finger moves back past the start. With a 180px threshold, a
			// 200px drag gives RELEASE and a 100px header.
			int distance = (int) Math.max(0, y - mDownY);
			setHeaderState(distance >= mThreshold ? STATE_RELEASE : STATE_PULL);
			setIndicatorHeight(mHeaderView, distance / 2);
		} else if (mMode == MODE_FOOTER) {
			int distance = (int) Math.max(0, mDownY - y);
			setFooterState(distance >= mThreshold ? STATE_RELEASE : STATE_PULL);
			setIndicatorHeight(mFooterView, distance / 2);
		}
	}

	private void releasePull() {
		// The mode is saved and cleared before the listener runs, so a listener that completes at
		// once finds no active pull.
		int mode = mMode;
		mMode = MODE_NONE;
		if (mode == MODE_HEADER) {
			if (mHeaderState == STATE_RELEASE) {
				setHeaderState(STATE_REFRESHING);
				setIndicatorHeight(mHeaderView, mRefreshHeight);
				if (mOnHeaderRefreshListener != null) {
					// The header stays at refresh height until onHeaderRefreshComplete is called.
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				// Released short of the threshold: the header collapses without a refresh.
				setHeaderState(STATE_IDLE);
				hideIndicator(mHeaderView);
			}
		} else if (mode == MODE_FOOTER) {
			if (mFooterState == STATE_RELEASE) {
				setFooterState(STATE_REFRESHING);
				setIndicatorHeight(mFooterView, mRefreshHeight);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				setFooterState(STATE_IDLE);
				hideIndicator(mFooterView);
			}
		}
	}

	/**
	 * A cancelled gesture never starts a refresh, even past the threshold.
	 */
	private void cancelPull() {
		if (mMode == MODE_HEADER) {
			setHeaderState(STATE_IDLE);
			hideIndicator(mHeaderView);
		} else if (mMode == MODE_FOOTER) {
			setFooterState(STATE_IDLE);
			hideIndicator(mFooterView);
		}
		mMode = MODE_NONE;
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		updateIndicator(state, mHeaderProgress, mHeaderText,
				HEADER_PULL, HEADER_RELEASE, HEADER_REFRESHING);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		updateIndicator(state, mFooterProgress, mFooterText,
				FOOTER_PULL, FOOTER_RELEASE, FOOTER_REFRESHING);
	}

	private void updateIndicator(int state, ProgressBar progress, TextView text,
			String pull, String release, String refreshing) {
		// The spinner is visible only while refreshing. The other states show just text.
		if (state == STATE_REFRESHING) {
			progress.setVisibility(View.VISIBLE);
			text.setText(refreshing);
		} else {
			progress.setVisibility(View.GONE);
			text.setText(state == STATE_RELEASE ? release : pull);
		}
	}

	/**
	 * Even a height of 0 leaves the indicator VISIBLE. Only hideIndicator sets it GONE.
	 */
	private void setIndicatorHeight(View indicator, int height) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.height = height;
		indicator.setLayoutParams(lp);
		indicator.setVisibility(View.VISIBLE);
	}

	private void hideIndicator(View indicator) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.height = 0;
		indicator.setLayoutParams(lp);
		indicator.setVisibility(View.GONE);
	}

	/**
	 * The first child that is neither the header nor the footer, which addView places between
	 * them.
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		// Missing or not yet laid-out content counts as at its top, so a header pull is allowed.
		if (content == null || content.getHeight() == 0) {
			return true;
		}
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			// At the top only when the first item is shown and not scrolled above the top padding.
			return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		// A ScrollView or any other view is at its top when it is not scrolled
		return content.getScrollY() <= 0;
	}

	private boolean isContentAtEnd() {
		View content = getContentView();
		if (content == null || content.getHeight() == 0) {
			return true;
		}
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			View last = list.getChildAt(count - 1);
			// At the end only when the last adapter item is visible and its bottom lies inside the
			// bottom padding.
			return list.getLastVisiblePosition() >= list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			if (scroll.getChildCount() == 0) {
				return true;
			}
			View child = scroll.getChildAt(0);
			// At the end when the scroll plus the inner visible height covers the child. For
			// example, a height of 800, no padding and a child of 2000 reach the end at scrollY
			// 1200.
			return scroll.getScrollY() + scroll.getHeight() - scroll.getPaddingTop()
					- scroll.getPaddingBottom() >= child.getHeight();
		}
		// Other view types always count as at their end, so a footer pull is always possible.
		return true;
	}

	public interface OnHeaderRefreshListener {
		/**
		 * Called once a header pull is released past the threshold. The owner ends it with
		 * onHeaderRefreshComplete.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		/**
		 * Called once a footer pull is released past the threshold. The owner ends it with
		 * onFooterRefreshComplete.
		 */
		void onFooterRefresh(PullToRefreshView view);
	}
}
