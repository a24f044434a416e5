package com.solsavan.healthbutler.survey;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 健康小微调查
 */
public class SurveyChoiceActivity extends HomeLeafActivity {
}
