/*
 * Hosts a two-page yearly ranking pager: it builds two TeamRankFragment pages with date type 4,
 * titles them from CommomCS.annualarr, and links the pager to a tab strip. initParms must run
 * before initWidgetView, because initPageAdapter adds pages to the list created there. Each page
 * change passes the new page index, as a string, to that page's getDataByDateValue.
 */
package com.solsavan.healthbutler.personalstep.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragment;
import com.solsavan.healthbutler.personalstep.adapter.TeamRankPageAdapter;
import com.solsavan.healthbutler.util.CommomCS;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

/*******************************************************************************
 * 【年记录界面】
 ******************************************************************************/
public class StepsYearFrag extends IBaseFragment {

    @ViewInject(R.id.timetype_pagetabsv)
    private PagerSlidingTabStrip timetype_pagetabsv;

    @ViewInject(R.id.data_vpager)
    private NoROLScrollViewPager data_vpager;

    /**
     * Pages shown by the pager; the same list object is handed to the adapter, so it is cleared
     * and refilled rather than replaced.
     */
    private List<TeamRankFragment> viewItems;

    private TeamRankPageAdapter trpadapter;

    public static StepsYearFrag instance = null;

    @Override
    public void initParms(Bundle mbundle) {
        viewItems = new ArrayList<TeamRankFragment>();
    }

    /**
     * Clears any old pages and adds value new ones; page i is built with posValue i, which
     * TeamRankFragment raises by one, so with value 2 the pages query fvalue 1 and 2.
     */
    private void initPageAdapter(int value) {
        if (viewItems != null) {
            viewItems.clear();
        }
        for (int i = 0; i < value; i++) {
            viewItems.add(TeamRankFragment.newInstance(i, 4));
        }
        trpadapter = new TeamRankPageAdapter(getChildFragmentManager(),
                CommomCS.annualarr, viewItems);
    }

    @Override
    public int bindLayout() {
        return R.layout.stepsyear_fragl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        // 设置适配器
        initPageAdapter(2);
        // The adapter is set before the tab strip is linked, because the strip reads its pages
        // from the pager; page 1, the second of the two, is then made current.
        data_vpager.setAdapter(trpadapter);

        timetype_pagetabsv.setOnClickRange(2);
        timetype_pagetabsv.setViewPager(data_vpager);
        // 默认当前页定为1
        data_vpager.setCurrentItem(1);
        timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes viewItems directly, so it only stays in range while the adapter
                // holds exactly these items.
                TeamRankFragment trfinst = viewItems.get(position);
                if (trfinst != null) {
                    trfinst.getDataByDateValue(position + "");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each call replaces the static instance with a new fragment; a null bundle leaves it without
     * arguments.
     */
    public static StepsYearFrag newInstance(Bundle mBundle) {
        instance = new StepsYearFrag();
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
}
