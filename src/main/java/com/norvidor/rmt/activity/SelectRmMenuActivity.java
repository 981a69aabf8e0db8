/*
 * Hosts one remote's button screen inside a ViewFlipper and picks the embedded activity from the
 * remote's type. onCreate creates the skin helper, reads the edit and timer flags and wires both
 * back controls. toSwitchActivity then reads the remote from the Intent, and toMenuActivity styles
 * the title bar, copies the launching extras into a new Intent and starts the chosen child.
 * switchActivity starts that child through the LocalActivityManager, puts its window view into the
 * flipper and hides the soft keyboard. Without INTENT_SUB_RM nothing is embedded and the title
 * stays as laid out.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.OnSingleClickListener;

public class SelectRmMenuActivity extends BaseActivity {

    private ViewFlipper mRmBody;
    private TextView    mTitleText;
    private Button      mReturnButton;
    private boolean     mEditGroupButton;
    private boolean     mAddTimer;

    /**
     * The LocalActivityManager key for the embedded screen, set to the remote type by
     * toMenuActivity. It starts at 0, and the one-argument switchActivity reuses it.
     */
    private int         mSelectedMenu;
    private SubIRTableData    mCurretIrData;
    private TcSkinUnit  mTcSkinUnit;            // 皮肤类
    private RelativeLayout mTitleLayout;
    /**
     * Both the title text and the return button close this screen with the roll_down exit
     * animation.
     */
    private void findView() {
        mRmBody = (ViewFlipper) findViewById(R.id.rm_body);
        mTitleText = (TextView) findViewById(R.id.title);
        mReturnButton = (Button) findViewById(R.id.btn_home);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        
        mTitleText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.roll_down);
            }
        });
        mReturnButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.roll_down);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_rm_menu_layout);

        mTcSkinUnit = new TcSkinUnit(this);  // 加载皮肤
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);

        findView();
        toSwitchActivity(getIntent());
    }
    
    /**
     * Dark text, return icon and a white background. setWhiteTite does not restore the background,
     * so switching from blue to white leaves the white background in place.
     */
    private void setBlueTite() {
        mReturnButton.setTextColor(getResources().getColorStateList(R.color.title_btn_text_selector));
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_return, 0, 0, 0);
        mTitleText.setTextColor(getResources().getColor(R.color.eair_text_black));
        mTitleLayout.setBackgroundColor(Color.WHITE);
    }
    
    /**
     * Sets only the text colors and the back icon, so the title background from the layout is
     * kept.
     */
    @SuppressWarnings("deprecation")
    private void setWhiteTite() {
        mReturnButton.setTextColor(Color.WHITE);
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_back, 0, 0, 0);
        mTitleText.setTextColor(Color.WHITE);
    }

    private void toSwitchActivity(Intent intent) {
        mCurretIrData = (SubIRTableData) intent.getSerializableExtra("INTENT_SUB_RM");
        if (mCurretIrData != null) {
            toMenuActivity(mCurretIrData.getType());
        }
    }

    /**
     * The title is styled twice. The type checks below choose blue or white first, then cases 0
     * and 1 force blue. For example, type 1 is first set white through the final else, then blue
     * in case 1. Type 5 is set white, then its title background is removed.
     */
    private void toMenuActivity(int type) {
        mTitleText.setText(mCurretIrData.getName());
        // these remote types follow the saved skin: skin 0 uses the blue title
        if (mCurretIrData.getType() == 2
                || mCurretIrData.getType() == 12
                || mCurretIrData.getType() == 13
                || mCurretIrData.getType() == 14
                || mCurretIrData.getType() == 15
                || mCurretIrData.getType() == 16
                || mCurretIrData.getType() == 3
                || mCurretIrData.getType() == 4) {
            if (mTcSkinUnit.getTcSkin(String.valueOf(mCurretIrData.getId())) == 0) {
                setBlueTite();
            } else {
                setWhiteTite();
            }
        } else if (mCurretIrData.getType() == 9) {
            setBlueTite();
        } else {
            setWhiteTite();
        }
        // Forwards the launching extras to the child, with the same defaults the child uses, such
        // as 10004 for INTENT_SENSOR. The edit and timer flags come from the fields read in
        // onCreate.
        final Intent intent = new Intent();
        intent.putExtra("INTENT_SUB_RM", mCurretIrData);
        intent.putExtra("INTENT_DEVICE", getIntent()
                .getSerializableExtra("INTENT_DEVICE"));
        intent.putExtra("INTENT_SCENE", getIntent().getSerializableExtra(
                "INTENT_SCENE"));
        intent.putExtra("INTENT_FROM_EAIR",
                getIntent().getBooleanExtra("INTENT_FROM_EAIR", false));
        intent.putExtra("INTENT_SENSOR",
                getIntent().getIntExtra("INTENT_SENSOR", 10004));
        intent.putExtra("INTENT_EDIT_BUTTON", mEditGroupButton);
        intent.putExtra("INTENT_ADD_TIMER", mAddTimer);
        // The type also becomes the page key. Types 2 and 15, 12 and 14, and 13 and 16 share a
        // screen class. Type 11 and any unlisted type embed nothing, although the title has
        // already been styled.
        switch (type) {
            case 0:
                setBlueTite();
                intent.setClass(this, SelectAcActivity.class);
                switchActivity(intent, type);
                break;
            case 1:
                setBlueTite();
                intent.setClass(this, SelectRmGestureActivity.class);
                switchActivity(intent, type);
                break;
            case 2:
                intent.setClass(this, SelectRm315Activity.class);
                switchActivity(intent, type);
                break;
            case 3:
                intent.setClass(this, SelectRmTvActivity.class);
                switchActivity(intent, type);
                break;
            case 4:
                intent.setClass(this, SelectRmSoundActivity.class);
                switchActivity(intent, type);
                break;
            case 5:
                mTitleLayout.setBackgroundDrawable(null);
                intent.setClass(this, SelectRmCustomAcActivity.class);
                switchActivity(intent, type);
                break;
            case 6:
                intent.setClass(this, SelectRmCustom1Activity.class);
                switchActivity(intent, type);
                break;
            case 7:
                intent.setClass(this, SelectRmCustom2Activity.class);
                switchActivity(intent, type);
                break;
            case 8:
                intent.setClass(this, SelectRmMiAcvivity.class);
                switchActivity(intent, type);
                break;
            case 9:
                intent.setClass(this, SelectRmAppTvActivity.class);
                switchActivity(intent, type);
                break;
            case 10:
                intent.setClass(this, SelectRmDishActivity.class);
                switchActivity(intent, type);
                break;
            case 12:
                intent.setClass(this, SelectRm315SwitchOneActivity.class);
                switchActivity(intent, type);
                break;
            case 13:
                intent.setClass(this, SelectRm315SwitchThreeActivity.class);
                switchActivity(intent, type);
                break;
            case 14:
                intent.setClass(this, SelectRm315SwitchOneActivity.class);
                switchActivity(intent, type);
                break;
            case 15:
                intent.setClass(this, SelectRm315Activity.class);
                switchActivity(intent, type);
                break;
            case 16:
                intent.setClass(this, SelectRm315SwitchThreeActivity.class);
                switchActivity(intent, type);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the intent under whatever key the last two-argument call set.
     */
    public void switchActivity(Intent intent) {
        switchActivity(intent, mSelectedMenu);
    }

    public void switchActivity(Intent intent, int pageMenu) {
        if (this.mSelectedMenu != pageMenu) {
            this.mSelectedMenu = pageMenu;
        }
        // getDecorView() returns the started child's whole window view, which then becomes this
        // screen's body.
        final View view = getLocalActivityManager()
                .startActivity(String.valueOf(this.mSelectedMenu), intent).getDecorView();
        // Clearing first keeps the flipper at a single child, so showNext displays the newly added
        // view.
        mRmBody.removeAllViews();
        mRmBody.addView(view);
        mRmBody.showNext();
        // Hides any open keyboard by this window's token so it does not stay over the new body.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }
}
