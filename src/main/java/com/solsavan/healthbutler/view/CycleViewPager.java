/*
 * Fragment that pages a caller-supplied list of ImageViews in a ViewPager and shows one indicator
 * dot per ADInfo. setData uses viewPager and indicatorLayout, which exist only after onCreateView,
 * so it must be called later. In cycle mode, realIndex maps padded pager positions back to ad
 * indices, and the page listener jumps off the edge copies once scrolling settles. Auto-play works
 * by onPageSelected re-posting wheelRunnable after every page change, so each turn schedules the
 * next after time milliseconds.
 */
package com.solsavan.healthbutler.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：放在布局的 fragment 标签中。循环时页面为 [最后一张, 全部广告..., 第一张]，
 * 滑到两端的副本后不动画地跳回对应的真实页面；自动轮播按设定的时间翻到下一页。
 */
public class CycleViewPager extends Fragment {

	/** 点击广告的回调 */
	public interface ImageCycleViewListener {
		/**
		 * @param info 被点击的广告
		 * @param position 页面在 pager 中的下标
		 * @param imageView 被点击的图片
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Owned copy of the caller's list, cleared and refilled on every setData.
	 */
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<ImageView> indicators = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	/**
	 * Must be set before setData, because the starting page and realIndex both depend on it.
	 */
	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	private final Handler handler = new Handler();

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages there is nothing to turn to.
			if (!isWheel || views.size() < 2) {
				return;
			}
			int current = viewPager.getCurrentItem();
			// Example with 3 ads and 5 views [c,a,b,c,a]: resting on index 4 (a copy of a), the
			// pager first jumps to index 1, and the animated turn then goes to index 2.
			if (isCycle && current == views.size() - 1) {
				// 停在末尾的副本上：先回到第一张真实页面，再往后翻
				viewPager.setCurrentItem(1, false);
				current = 1;
			}
			// The runnable does not re-post itself. The next turn is scheduled by onPageSelected.
			// Without cycling, the modulo wraps the last page back to 0.
			viewPager.setCurrentItem((current + 1) % views.size(), true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(realIndex(position));
				if (isWheel) {
					// Removing before posting keeps only one pending turn, so a manual swipe also
					// delays the next auto turn by a full interval.
					handler.removeCallbacks(wheelRunnable);
					handler.postDelayed(wheelRunnable, time);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Jumping only when idle avoids cutting an animation short. With 5 views, index 0
				// jumps to 3 (the real last ad) and index 4 jumps to 1 (the real first ad).
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && views.size() > 2) {
					int current = viewPager.getCurrentItem();
					if (current == 0) {
						viewPager.setCurrentItem(views.size() - 2, false);
					} else if (current == views.size() - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		return view;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * @param views 循环时比 infos 多两张：最前是最后一张广告，最后是第一张广告
	 */
	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.infos = infos;
		this.listener = listener;

		indicatorLayout.removeAllViews();
		indicators.clear();
		// The 8dp dot size in pixels. Each dot is spaced by half that size on its left.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setImageResource(R.drawable.home_cycle_dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			indicatorLayout.addView(dot, params);
			indicators.add(dot);
		}

		for (int i = 0; i < this.views.size(); i++) {
			final int position = i;
			this.views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						// Each view's own pager index is captured. The listener gets the ad
						// through realIndex and also the raw pager position.
						CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(realIndex(position)), position, v);
					}
				}
			});
		}

		// The adapter hands out the same ImageView instances. destroyItem detaches them, so they
		// can be added again when revisited.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = CycleViewPager.this.views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on the first real ad: index 1 when cycling with more than two views, otherwise 0.
		int first = isCycle && this.views.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		selectIndicator(realIndex(first));
	}

	/** 自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Clearing first means repeated calls never queue several runnables.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 轮播间隔，毫秒 */
	public void setTime(int time) {
		this.time = time;
		// Re-arms the timer so the new interval takes effect at once.
		setWheel(isWheel);
	}

	/** 圆点指示居中 */
	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/** pager 下标对应的广告下标 */
	private int realIndex(int position) {
		if (!isCycle) {
			return position;
		}
		// Cycle mapping with 3 ads: position 0→2, 1→0, 3→2, 4→0. Adding infos.size() keeps
		// position 0 from going negative.
		return (position - 1 + infos.size()) % infos.size();
	}

	private void selectIndicator(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setSelected(i == index);
		}
	}

	@Override
	public void onDestroy() {
		// Drops any pending turn so the runnable cannot touch the pager after the fragment is
		// gone.
		handler.removeCallbacks(wheelRunnable);
		super.onDestroy();
	}
}
