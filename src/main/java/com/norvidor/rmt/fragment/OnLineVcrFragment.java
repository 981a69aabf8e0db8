/*
 * Shows three buttons, each opening one fixed online video page through an implicit VIEW intent.
 * setContentView inflates the layout, looks up the buttons and then attaches the click handlers,
 * in that order, because the handlers need the looked-up buttons.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

public class OnLineVcrFragment extends BaseFragment {
    
	private Button mVCR1Layout;
	private Button mVCR2Layout;
	private Button mVCRRmUsingLayout;
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.on_line_layout, container, false); 
		findView(rootView);
		setListener();
		return rootView;
	}
	
	private void findView(View v) {
		mVCR1Layout = (Button) v.findViewById(R.id.vcr_1);
		mVCR2Layout = (Button) v.findViewById(R.id.vcr_2);
		mVCRRmUsingLayout= (Button) v.findViewById(R.id.vcr_3);
	}
	
	
	/**
	 * Wraps the string in a VIEW intent with its parsed Uri as data, so the system chooses which
	 * installed app opens the page.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
	}
	private void setListener() {
		// Each button maps to one hard-coded page address, so changing a video means editing the
		// matching string here.
		mVCR1Layout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				openUrl("http://v.youku.com/v_show/id_XNjY3MDgwNDEy.html");
			}
		});
		
		mVCR2Layout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				openUrl("http://v.youku.com/v_show/id_XNjY3MDc5NTI0.html");
			}
		});
		mVCRRmUsingLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				openUrl("http://v.youku.com/v_show/id_XNjY4NTA3ODYw.html?x=");
			}
		});
	}
	
}
