/*
 * A LinearLayout subclass that adds no behaviour and provides only the inflation constructor.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通讯录里的一行：图标加文字，子控件写在布局中
 */
public class ContactItemView extends LinearLayout {

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
