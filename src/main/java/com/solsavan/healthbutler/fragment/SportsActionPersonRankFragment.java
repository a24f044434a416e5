package com.solsavan.healthbutler.fragment;

import android.support.v4.app.Fragment;

/**
 * 挑战活动“个人排名”选项卡：排名列表在 SportsActionInfoActivity 中
 */
public class SportsActionPersonRankFragment extends Fragment {
}
