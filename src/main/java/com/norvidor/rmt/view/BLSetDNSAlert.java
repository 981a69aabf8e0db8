/*
 * Shows a modal dialog asking for two DNS addresses and reports the choice through
 * OnAlertSelectId. Confirming checks both fields, calls back with YES and the texts, then
 * dismisses. Declining calls back with NO and the raw texts unchecked, then dismisses. The
 * returned Dialog is already showing.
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
import com.norvidor.rmt.common.CommonUnit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BLSetDNSAlert {

	public static final int NO = 1;
	public static int YES = 0;// 选择

	public interface OnAlertSelectId {
		void onClick(int whichButton, String dns1, String dns2);
	}

	private BLSetDNSAlert() {
	}

	public static Dialog showAlert(final Context context, final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.bl_alert_set_dns_layout, null);
		layout.setMinimumWidth(10000);

		final Button bYes = (Button) layout.findViewById(R.id.dialog_yes);
		final Button bNo = (Button) layout.findViewById(R.id.dialog_no);
		final EditText mETDns1 = (EditText) layout.findViewById(R.id.et_dns1);
		final EditText mETDns2 = (EditText) layout.findViewById(R.id.et_dns2);
		bYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pattern p = Pattern
						.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
				Matcher m = p.matcher(mETDns1.getText().toString());
				// On a bad field a toast is shown and the dialog stays open without calling back;
				// the second field is checked only once the first passes.
				if (!m.matches()) {
					CommonUnit.toastShow(context, R.string.error_format);
					return;
				}
				m = p.matcher(mETDns2.getText().toString());
				if (!m.matches()) {
					CommonUnit.toastShow(context, R.string.error_format);
					return;
				}
				// The callback runs before dismiss, while the dialog is still on screen.
				alertDo.onClick(YES, mETDns1.getText().toString(), mETDns2.getText().toString());
				dlg.dismiss();
			}
		});
		bNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDo.onClick(NO, mETDns1.getText().toString(), mETDns2.getText().toString());
				dlg.dismiss();
			}
		});
		final Window window = dlg.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		// Pushes the centred attributes back to the window so the changed gravity takes effect.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		// This is called after setCanceledOnTouchOutside, so the dialog ends up not cancelable by
		// the back key and closes through its buttons.
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}
}
