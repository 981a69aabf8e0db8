/*
 * Shows a modal dialog with user and password fields and hands both texts to OnAlertSelectId, with
 * YES or NO for the button pressed, then dismisses. Nothing is validated, so empty strings reach
 * the callback. The returned Dialog is already showing.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvidor.rmt.R;

public class BLSetPPPAlert {

	public static final int NO = 1;
	public static int YES = 0;// 选择

	public interface OnAlertSelectId {
		void onClick(int whichButton, String user, String pwd);
	}

	private BLSetPPPAlert() {
	}

	public static Dialog showAlert(final Context context, final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.bl_alert_set_ppp_layout, null);
		layout.setMinimumWidth(10000);

		final Button bYes = (Button) layout.findViewById(R.id.dialog_yes);
		final Button bNo = (Button) layout.findViewById(R.id.dialog_no);
		final EditText mETUser = (EditText) layout.findViewById(R.id.et_user);
		final EditText mETPWD = (EditText) layout.findViewById(R.id.et_pwd);
		bYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDo.onClick(YES, mETUser.getText().toString(), mETPWD.getText().toString());
				dlg.dismiss();
			}
		});
		bNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons pass the current texts, so a NO callback still sees what was typed.
				alertDo.onClick(NO, mETUser.getText().toString(), mETPWD.getText().toString());
				dlg.dismiss();
			}
		});
		final Window window = dlg.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		// Pushes the centred attributes back to the window so the new gravity applies.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		// This is called after setCanceledOnTouchOutside, so back-key cancel is turned off and
		// only the two buttons close the dialog.
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
}
