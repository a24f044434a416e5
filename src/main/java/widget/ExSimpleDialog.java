/*
 * Dialog with a title, a message and two buttons from the dialog_ex layout; the setters return the
 * dialog, so calls can be chained before show. Both buttons share one onClick, which dismisses the
 * dialog first and then reports BUTTON_POSITIVE for the positive button and BUTTON_NEGATIVE for
 * the other.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 运动用的提示框：一段文字，两个按钮；按任一按钮先关闭自己，再通知监听者
 * （BUTTON_POSITIVE / BUTTON_NEGATIVE），所以同一个实例可以再次 show
 */
public class ExSimpleDialog extends Dialog implements View.OnClickListener {

	/**
	 * Protected so subclasses such as ExErrorDialog can style it and show it.
	 */
	protected final TextView title;
	private final TextView msg;
	private final Button positive;
	private final Button negative;
	private DialogInterface.OnClickListener listener;

	public ExSimpleDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_ex);
		title = (TextView) findViewById(R.id.ex_dialog_title);
		msg = (TextView) findViewById(R.id.ex_dialog_msg);
		positive = (Button) findViewById(R.id.ex_dialog_positive);
		negative = (Button) findViewById(R.id.ex_dialog_negative);
		positive.setOnClickListener(this);
		negative.setOnClickListener(this);
	}

	public ExSimpleDialog setMsgText(String text) {
		msg.setText(text);
		return this;
	}

	public ExSimpleDialog setPositiveButton(String text) {
		positive.setText(text);
		return this;
	}

	public ExSimpleDialog setNegativeButton(String text) {
		negative.setText(text);
		return this;
	}

	public ExSimpleDialog setListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Without a listener a tap only dismisses; the listener receives this dialog, so it can
		// show the dialog again.
		if (listener != null) {
			listener.onClick(this, v == positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
