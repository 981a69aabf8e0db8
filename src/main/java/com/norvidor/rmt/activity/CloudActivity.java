/*
 * Shows a cloud menu with two buttons, one opening the data backup screen and one the cloud scene
 * screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

public class CloudActivity extends TitleActivity{
	
	private Button mCloudBackUpButton;
	private Button mCloudSceneButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_layout);
		setTitle(R.string.cloud);
		setBackVisible();
		findView();
		setListener();
	}
	
	private void findView() {
		mCloudBackUpButton = (Button) findViewById(R.id.btn_cloud_backup);
		mCloudSceneButton  = (Button) findViewById(R.id.btn_cloud_scene);
	}
	
	private void setListener() {
		mCloudBackUpButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(AppDataBackUpActivity.class);
			}
		});
		
		mCloudSceneButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(CloudSceneActivity.class);
			}
		});
	}
	
	/**
	 * Starts the given activity and replaces the default transition with the roll_up and roll
	 * animations, which must come right after startActivity.
	 */
	private <T> void toActivity(Class<T> toClass) {
		Intent intent = new Intent();
		intent.setClass(this, toClass);
		startActivity(intent);
		CloudActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

}
