package com.solsavan.healthbutler.ui;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 发布动态
 */
public class PublishedActivity extends HomeLeafActivity {
}
