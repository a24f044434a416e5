package com.solsavan.healthbutler.fragment;

import android.support.v4.app.Fragment;

/**
 * 挑战活动“单位排名”选项卡：排名列表在 SportsActionInfoActivity 中
 */
public class SportsActionUnitRankFragment extends Fragment {
}
