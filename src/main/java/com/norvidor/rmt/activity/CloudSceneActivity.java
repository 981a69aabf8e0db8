/*
 * Shows a screen with two buttons that each open another cloud-scene screen, one for
 * UpLoadSceneToCloudActivity and one for CloudSceneListActivity, both started through toActivity
 * with the same transition. onCreate sets the content view before findView, and findView runs
 * before setListener, which dereferences the buttons it looks up.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

public class CloudSceneActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_scene_layout);
        setTitle(R.string.cloud_scene);
        setBackVisible();
        findView();
        setListener();
    }

    private Button mUploadSceneButton;
    private Button mSceneListButton;

    private void findView() {
        mUploadSceneButton = (Button) findViewById(R.id.btn_upload_scene);
        mSceneListButton = (Button) findViewById(R.id.btn_scene_list);
    }

    private void setListener() {
        mUploadSceneButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(UpLoadSceneToCloudActivity.class);
            }
        });

        mSceneListButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(CloudSceneListActivity.class);
            }
        });
    }

    private <T> void toActivity(Class<T> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        // The entering screen plays roll_up and this one plays roll; the call comes right after
        // startActivity so it applies to that transition.
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
}
