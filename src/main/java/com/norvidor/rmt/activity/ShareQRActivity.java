/*
 * Sends the app's download link two ways: an SMS compose screen, or a generic send intent for
 * email, each started from a single-tap button.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

public class ShareQRActivity extends TitleActivity {

    private Button mShareToSms;
    private Button mShareToEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackVisible();
        setContentView(R.layout.share_qr_layout);
        setTitle(R.string.more_share_qr);
        setTitleColor(getResources().getColor(R.color.switch_title_color));
        findView();
        setListener();
    }

    private void findView() {
        mShareToSms = (Button) findViewById(R.id.share_sms);
        mShareToEmail = (Button) findViewById(R.id.share_email);
    }

    private void setListener() {
        mShareToSms.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // The smsto: scheme with no number opens an empty SMS draft; the message text goes
                // in the sms_body extra as the label followed by the link.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
                sendIntent.putExtra("sms_body", getString(R.string.share_app_url) + "http://update.example/soft/app2/irda.html");  
                startActivity(sendIntent);
            }
        });
        
        mShareToEmail.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
            
                // The label string becomes the subject and the bare link the body; the recipient
                // extra is empty, so the user picks the address in whichever app handles the send.
                Intent mIntent = new Intent(Intent.ACTION_SEND);  
                mIntent.setType("plain/text");  
                mIntent.putExtra(Intent.EXTRA_EMAIL, "");  
                mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_url)); 
                mIntent.putExtra(Intent.EXTRA_TEXT, "http://update.example/soft/app2/irda.html");  
                startActivity(mIntent);
            }
        });
    }
    
}
