package com.norvidor.rmt.scan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.S1HomeActivity;
import com.norvidor.rmt.activity.TitleActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Adds S1 parts by their code. The camera scanner is a phone feature; here the code printed on
 * the part is typed in. The code goes back to S1HomeActivity as "INTENT_ACTION" (onNewIntent).
 */
public class S1QrScanActivity extends TitleActivity {

    private EditText mCodeEdit;
    private Button   mAddButton;

    private void findView() {
        mCodeEdit = (EditText) findViewById(R.id.part_code_edit);
        mAddButton = (Button) findViewById(R.id.btn_add_qr);
    }

    private void setListener() {
        mAddButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                String code = mCodeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    CommonUnit.toastShow(S1QrScanActivity.this, R.string.input_part_code);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", code);
                intent.setClass(S1QrScanActivity.this, S1HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_scan_qr_layout);
        setTitle(R.string.add_parts, R.color.white);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        findView();
        setListener();
    }
}
