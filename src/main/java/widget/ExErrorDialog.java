/*
 * ExSimpleDialog whose title view, reachable because it is protected, is made visible and coloured
 * with the app's red colour resource.
 */
package widget;

import android.content.Context;
import android.view.View;

import com.solsavan.healthbutler.R;

/**
 * 与 ExSimpleDialog 相同，带红色的“提示”标题，用于运动数据的确认与警告
 */
public class ExErrorDialog extends ExSimpleDialog {

	public ExErrorDialog(Context context) {
		super(context);
		title.setVisibility(View.VISIBLE);
		title.setTextColor(context.getResources().getColor(R.color.red));
	}
}
