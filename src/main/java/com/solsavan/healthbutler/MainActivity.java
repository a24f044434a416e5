/*
 * Hosts the three bottom tabs and holds session state shared across the app. onCreate takes the
 * auth token from the launch intent, or else from saved preferences, and publishes it and this
 * instance in static fields. It also registers the step-upload receiver and starts the step
 * counter, and onDestroy undoes both. Each radio check maps to a tab index. showTab creates a
 * tab's fragment on its first visit and afterwards only hides and shows it, so each fragment keeps
 * its state.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.solsavan.healthbutler.fragment.HomeFragment;
import com.solsavan.healthbutler.fragment.InformationMessageFragment;
import com.solsavan.healthbutler.fragment.PersonCenterFragment;
import com.solsavan.healthbutler.receiver.SteppUploadingReceiver;
import com.solsavan.healthbutler.todaysport.counttodaysteps.StepCounter;

/**
 * 主界面：底部标签，每个标签的碎片只建一次，切换时显示或隐藏
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Read by other screens when they build requests; it stays null if neither the intent nor the
	 * preferences hold a token.
	 */
	public static String userToken;

	public static MainActivity instance;

	/** 标签按钮与其碎片，下标一一对应 */
	private final int[] tabIds = {R.id.tab_home, R.id.tab_info, R.id.tab_person};
	/**
	 * An entry stays null until that tab is first shown.
	 */
	private final Fragment[] tabs = new Fragment[tabIds.length];
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;

	/** 首页发出的步数上传广播（隐式广播只能由注册在代码里的接收器收到） */
	private SteppUploadingReceiver stepReceiver = new SteppUploadingReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userToken = getIntent().getStringExtra("userToken");
		if (userToken == null) {
			SharedPreferences store = getSharedPreferences("userData", Context.MODE_PRIVATE);
			userToken = store.getString("userToken", null);
		}
		instance = this;
		registerReceiver(stepReceiver, new IntentFilter(SteppUploadingReceiver.ACTION));
		StepCounter.start(this);
		setContentView(R.layout.activity_main);
		RadioGroup group = (RadioGroup) findViewById(R.id.main_tabs);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// Checking the first button fires the listener and shows the home tab, so the listener
		// must be set before this call.
		group.check(tabIds[0]);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stepReceiver);
		StepCounter.stop();
		super.onDestroy();
	}

	private Fragment createTab(int index) {
		switch (tabIds[index]) {
			case R.id.tab_home:
				return new HomeFragment();
			case R.id.tab_info:
				return new InformationMessageFragment();
			case R.id.tab_person:
				return new PersonCenterFragment();
		}
		// Every id in tabIds has a case, so null is returned only if an id is added without one.
		return null;
	}

	private void showTab(int index) {
		// Selecting the tab that is already shown does nothing, so no empty transaction is built.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			transaction.add(R.id.main_content, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commit();
		// Recorded so the next switch knows which fragment to hide.
		current = index;
	}

	/**
	 * 根据WIFI信息获取本地Mac
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
