/*
 * Shows a list of image links as swipeable full-screen pages with a position counter such as
 * "2/5". onCreate inflates one page per link up front and starts each image load through
 * Tool.displayImage. EasePagerAdapter then only attaches and detaches those prebuilt views, and
 * the page listener keeps the counter in step with the current page.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class EaseDisplayImgActivity extends Activity {

    private ViewPager pager;
    private TextView num;
    private List<View> views = new ArrayList<>();
    private LayoutInflater inflater;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_display_img);
        pager = (ViewPager) findViewById(R.id.ease_viewpager);
        num = (TextView) findViewById(R.id.display_num);
        inflater = LayoutInflater.from(this);
        List<String> links = getIntent().getStringArrayListExtra("links");
        // total is fixed here and reused by the listener; the counter starts at "1/total" because
        // the pager opens on the first page.
        total = links.size();
        num.setText("1/" + total);
        for (int i = 0; i < links.size(); i++) {
            View v = inflater.inflate(R.layout.ease_pager_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.display_img);
            Tool.displayImage(this, links.get(i), img);
            views.add(v);
        }
        pager.setAdapter(new EasePagerAdapter(views));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page of five shows "3/5".
                num.setText((position + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void back(View v) {
        finish();
    }

    /**
     * Keeps every page in memory; pages are attached when the pager asks for them and detached
     * when it drops them, never rebuilt.
     */
    class EasePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public EasePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            // The view itself is returned as the page's key object, which is why isViewFromObject
            // compares by identity.
            return pages.get(position);
        }


        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view taken from the same list by position, so it can be attached again
            // when the user swipes back.
            container.removeView(pages.get(position));
        }
    }
}
