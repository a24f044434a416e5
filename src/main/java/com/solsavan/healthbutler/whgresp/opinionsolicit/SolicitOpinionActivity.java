package com.solsavan.healthbutler.whgresp.opinionsolicit;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 提建议
 */
public class SolicitOpinionActivity extends HomeLeafActivity {
}
