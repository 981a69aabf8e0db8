package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.data.VoiceSetInfo;
import com.norvidor.rmt.receiver.VoiceService;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Turns voice control on or off. The setting is kept through SettingUnit (the grammar id stays as
 * stored) and VoiceService is started or stopped with it.
 */
public class VoiceControlActivity extends TitleActivity {

    private Button      mVoiceSwitchButton;

    private SettingUnit mSettingUnit;

    private void findView() {
        mVoiceSwitchButton = (Button) findViewById(R.id.btn_voice_control_switch);
    }

    private void initView() {
        mVoiceSwitchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, mSettingUnit
                .getVoiceControl().isOpenControl() ? R.drawable.switch_on : R.drawable.switch_off, 0);
    }

    private void setListener() {
        mVoiceSwitchButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                VoiceSetInfo voiceInfo = mSettingUnit.getVoiceControl();
                boolean open = !voiceInfo.isOpenControl();
                mSettingUnit.setVoiceControl(open, voiceInfo.getGrammarId());
                Intent intent = new Intent(VoiceControlActivity.this, VoiceService.class);
                if (open) {
                    startService(intent);
                } else {
                    stopService(intent);
                }
                initView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_control_layout);
        setTitle(R.string.voice_control);
        setBackVisible();
        mSettingUnit = new SettingUnit(this);
        findView();
        setListener();
        initView();
    }
}
