/*
 * Plays the video of a news item passed in as a serializable extra, showing its title above the
 * video with standard media controls; back finishes the screen.
 */
package com.solsavan.healthbutler;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Information;

/**
 * 视频播放：标题栏显示视频标题，播放资讯的视频地址（link，没有时用内容）
 */
public class InformationVideoActivity extends BaseActivity implements View.OnClickListener {

	private VideoView videoView;
	private Information information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_video);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		videoView = (VideoView) findViewById(R.id.video_view);
	}

	@Override
	public void init() {
		// The caller must store the item under this exact key, or information is null and the next
		// line throws.
		information = (Information) getIntent().getSerializableExtra("informaiton");
		((TextView) findViewById(R.id.title_tv)).setText(information.getTitle());
		findViewById(R.id.back_ly).setOnClickListener(this);
		// Falls back to the content field when link is null or empty, since TextUtils.isEmpty
		// covers both.
		String url = TextUtils.isEmpty(information.getLink()) ? information.getContent() : information.getLink();
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		// start may come before the video is prepared; VideoView begins playing once preparation
		// finishes.
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
