/*
 * Shows a centred message dialog with a cancel button and an optional second button, and returns
 * the showing Dialog. The two short overloads pass no second listener and hide that button. The
 * full one takes the message, both listeners and whether to show the second button. No button
 * dismisses the dialog here, so the caller's listeners or the returned Dialog must close it.
 */
package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;

public class BLStudyAlert {

	/**
	 * Resolves the string resource id through the context, then delegates with the second button
	 * hidden.
	 */
	public static Dialog showAlert(final Context context, final int id, View.OnClickListener cancellistener) {
		return showAlert(context, context.getString(id), cancellistener, null, false);
	}

	public static Dialog showAlert(final Context context, final String messageText, View.OnClickListener cancellistener) {
		return showAlert(context, messageText, cancellistener, null, false);
	}

	public static Dialog showAlert(final Context context, final String messageText, View.OnClickListener cancelListener, View.OnClickListener noListener, boolean show_no) {
		final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_study_alert_layout, null);
		layout.setMinimumWidth(10000);

		TextView message = (TextView) layout.findViewById(R.id.message);
		final Button cancel = (Button) layout.findViewById(R.id.cancel);
		final Button dialog_no = (Button) layout.findViewById(R.id.dialog_no);
		// With a null messageText the message keeps the text from the layout.
		if (messageText != null) {
			message.setText(messageText);
		}

		// The caller's listener is attached as is, so pressing cancel does only what that listener
		// does.
		cancel.setOnClickListener(cancelListener);

		if (show_no) {
			dialog_no.setVisibility(View.VISIBLE);
			dialog_no.setOnClickListener(noListener);
		} else {
			// When hidden, the button is GONE, so it takes no layout space and noListener is never
			// attached.
			dialog_no.setVisibility(View.GONE);
		}

		final Window window = dlg.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Outside touches do not close this dialog; cancelability is left at the Dialog default.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
}
