/*
 * Reuses the comment screen for a news item; only the subject changes, to type code 2 with the
 * item's id and title.
 */
package com.solsavan.healthbutler;

import com.solsavan.healthbutler.entity.Information;

/**
 * 资讯评论：传入的资讯（extra "information"）的评论，同活动评论
 */
public class InformationInfoCommentActivity extends CircleInfoActivity {

	@Override
	protected String[] subject() {
		Information information = (Information) getIntent().getSerializableExtra("information");
		return new String[] {"2", information.getId(), information.getTitle()};
	}
}
