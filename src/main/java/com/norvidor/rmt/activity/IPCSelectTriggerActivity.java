/*
 * Lets the user pick what kind of camera event triggers a rule, working on a CameraIFTTT that the
 * caller passes in the "IFTTT" extra. Each of the three rows opens a two-item list. The chosen
 * position becomes a main-class code and a 0/1 value on that object. The object is then sent back
 * with result code 1 and the screen closes.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.CameraIFTTT;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

public class IPCSelectTriggerActivity extends TitleActivity {

	private RelativeLayout mLayoutMove;
	private RelativeLayout mLayoutLight;
	private RelativeLayout mLayoutMotion;

	/**
	 * Read from the launching intent in onCreate and edited in place. Every listener dereferences
	 * it, so the caller must supply it (IPCSetIFTTTActivity always does).
	 */
	private CameraIFTTT mIFTTT;

	private void findView() {
		mLayoutMove = (RelativeLayout) this.findViewById(R.id.layout_move);
		mLayoutLight = (RelativeLayout) this.findViewById(R.id.layout_light);
		mLayoutMotion = (RelativeLayout) this.findViewById(R.id.layout_motion);
	}

	private void finishForResult() {
		Intent intent = new Intent();
		intent.putExtra("IFTTT", mIFTTT);
		// Result code 1 is one of the codes (1, 2, 3) that IPCSetIFTTTActivity.onActivityResult
		// accepts before it replaces its own copy with this one.
		this.setResult(1, intent);
		back();
	}

	private void setListener() {
		mLayoutMove.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				BLListAlert.showAlert(IPCSelectTriggerActivity.this, getString(R.string.choose_pir), getResources()
						.getStringArray(R.array.camera_pir_array), new BLListAlert.OnAlertSelectId() {

					@Override
					public void onClick(int which) {
						// The class is set before the switch, so a position other than 0 or 1
						// still returns the new class with the old value. Here position 0 maps to
						// value 1, the reverse of the light row.
						mIFTTT.setMainClass(10003);
						switch (which) {
						case 0:
							mIFTTT.setValue(1);
							break;
						case 1:
							mIFTTT.setValue(0);
							break;

						default:
							break;
						}
						finishForResult();
					}
				});
			}
		});
		mLayoutLight.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				BLListAlert.showAlert(IPCSelectTriggerActivity.this, getString(R.string.choose_light), getResources()
						.getStringArray(R.array.camera_light_array), new BLListAlert.OnAlertSelectId() {

					@Override
					public void onClick(int which) {
						// For this class the list position maps straight to the value (0 to 0, 1
						// to 1). IPCSetIFTTTActivity.initView relies on this when it indexes
						// camera_light_array with the value.
						mIFTTT.setMainClass(10004);
						switch (which) {
						case 0:
							mIFTTT.setValue(0);
							break;
						case 1:
							mIFTTT.setValue(1);
							break;
						default:
							break;
						}
						finishForResult();
					}
				});
			}
		});
		mLayoutMotion.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				BLListAlert.showAlert(IPCSelectTriggerActivity.this, getString(R.string.choose_motion), getResources()
						.getStringArray(R.array.camera_move_array), new BLListAlert.OnAlertSelectId() {

					@Override
					public void onClick(int which) {
						// Position 0 maps to value 1 and position 1 to value 0.
						// IPCSetIFTTTActivity.initView reverses this mapping when it labels the
						// trigger from camera_move_array.
						mIFTTT.setMainClass(10002);
						switch (which) {
						case 0:
							mIFTTT.setValue(1);
							break;
						case 1:
							mIFTTT.setValue(0);
							break;
						default:
							break;
						}

						finishForResult();
					}

				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_select_trigger_layout);
		setBackVisible();
		mIFTTT = (CameraIFTTT) this.getIntent().getSerializableExtra("IFTTT");
		findView();
		setListener();
	}

}
