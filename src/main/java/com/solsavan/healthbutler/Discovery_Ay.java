package com.solsavan.healthbutler;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 健康圈
 */
public class Discovery_Ay extends HomeLeafActivity {
}
