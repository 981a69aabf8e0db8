package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.XiaMiAuthResult;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Stand-in for the music service's web sign-in page (an outside service): the user enters the
 * account and the access token it issued. Completing it returns RESULT_OK with a XiaMiAuthResult
 * under INTENT_ACTION; leaving it returns RESULT_CANCELED.
 */
public class XiamiWebAuthActivity extends TitleActivity {

    private EditText mAccountView;
    private EditText mTokenView;
    private Button   mAuthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_web_auth_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.source_xiami);

        mAccountView = (EditText) findViewById(R.id.auth_account);
        mTokenView = (EditText) findViewById(R.id.auth_access_token);
        mAuthButton = (Button) findViewById(R.id.btn_auth);

        mAuthButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                String token = mTokenView.getText().toString().trim();
                if (TextUtils.isEmpty(token)) {
                    CommonUnit.toastShow(XiamiWebAuthActivity.this, R.string.please_enter_access_token);
                    return;
                }
                XiaMiAuthResult authResult = new XiaMiAuthResult();
                authResult.setAccess_token(token);
                authResult.setTaobao_user_nick(mAccountView.getText().toString().trim());
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", authResult);
                setResult(RESULT_OK, intent);
                back();
            }
        });
    }
}
