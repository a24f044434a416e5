// Stand-in for the chat UI kit's on/off switch: shows its state by colour; the screen flips it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EaseSwitchButton extends FrameLayout {

	private boolean open;

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		closeSwitch();
	}

	public void openSwitch() {
		open = true;
		setBackgroundColor(0xFF26DDA5);
	}

	public void closeSwitch() {
		open = false;
		setBackgroundColor(0xFFCCCCCC);
	}

	public boolean isSwitchOpen() {
		return open;
	}
}
