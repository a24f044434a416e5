package com.solsavan.healthbutler;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 科普百科
 */
public class EncyclopediaActivity extends HomeLeafActivity {
}
