/*
 * Uploads one remote, passed in through the intent, as a shared template. The user fills in
 * factory, type, model and description, and the title bar's share button sends them through
 * ShareTempUnit.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.ShareTempUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.data.UploadTemParam;
import com.norvidor.rmt.view.OnSingleClickListener;

public class ShareRmTempActivity extends TitleActivity {

    private EditText factory;
    private EditText type;
    private EditText model;
    private EditText desc;
    
    private SubIRTableData mIrTableData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_temp_layout);
        setBackVisible();
        // The caller must put a SubIRTableData under INTENT_SUB_RM; its name becomes the title,
        // and its device id and own id are used on upload.
        mIrTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        setTitle(mIrTableData.getName());
        findView();
        setListener();
    }
    
    private void findView() {
        factory = (EditText) findViewById(R.id.factory);
        model = (EditText) findViewById(R.id.model);
        type = (EditText) findViewById(R.id.type);
        desc = (EditText) findViewById(R.id.desc);
    }
    
    private void setListener() {
        setRightButtonOnClick(R.string.share, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Type is the only required field; factory, model and description may go up as
                // empty strings.
                if (TextUtils.isEmpty(type.getText().toString())) {
                    CommonUnit.toastShow(ShareRmTempActivity.this, R.string.input_share_type);
                } else {
                    try {
                        UploadTemParam param = new UploadTemParam();
                        // The uploader id joins user type and user id as text, e.g. type 0 and id
                        // 12345 give "012345".
                        param.setId(String.valueOf(mApplication.mUserInfoUnit.getUserType()) 
                                + mApplication.mUserInfoUnit.getUserId());
                        param.setUser(mApplication.mUserInfoUnit.getUserName());
                        param.setDesc(desc.getText().toString());
                        param.setFactory(factory.getText().toString());
                        param.setType(type.getText().toString());
                        param.setModel(model.getText().toString());
                        
                        ShareTempUnit shareTempUnit  = new ShareTempUnit(ShareRmTempActivity.this, getHelper());
                        // The owning device is loaded by the remote's device id and passed with
                        // the params and the remote's id; any exception while building or sharing
                        // shows the share_fail toast.
                        shareTempUnit.startShareTemp(new ManageDeviceDao(getHelper()).queryForId(mIrTableData.getDeviceId()), 
                                param, mIrTableData.getId());
                    } catch (Exception e) {
                        CommonUnit.toastShow(ShareRmTempActivity.this, R.string.share_fail);
                    }
                }
            }
        });
    }
}
