package com.solsavan.healthbutler;

import com.solsavan.healthbutler.base.HomeLeafActivity;

/**
 * 生日提醒
 */
public class NoticesBirthdayReminderInfoActivity extends HomeLeafActivity {
}
