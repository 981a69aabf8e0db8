/*
 * Hosts four energy-statistics tabs, numbered 1 to 4 for today, weeks, month and year, by starting
 * each tab's child activity through the LocalActivityManager and showing its window inside a
 * ViewFlipper. onCreate looks up the views, wires the buttons and then opens tab 1. Every tab
 * change runs toMenuActivity, then switchActivity, which animates a sliding arrow from the old tab
 * to the new one, recolors the body and buttons, and swaps the flipper content. mSelectEnergyTag
 * is the shared record of the current tab, and the click handlers read it to skip reopening that
 * tab.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.view.OnSingleClickListener;

public class Sp2EnergyMenuActitivty extends TitleActivity {

    private ViewFlipper mBoadyFlipper;
    
    private Button      mEnergyTodayButton;
    private Button      mEnergyWeeksButton;
    private Button      mEnergyMonthButton;
    private Button      mEnergyYearButton;

    private View mMoveArrowUpView;
    
    private View mTodayArrow;
    private View mWeeksArrow;
    private View mMonthArrow;
    private View mYearArrow;
    
    private LinearLayout mBodyLayout;
    
    /**
     * Current tab number. It starts at 1, so the first toMenuActivity(1) call from onCreate
     * animates from tab 1 to tab 1 and the arrow does not visibly move.
     */
    private int mSelectEnergyTag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_energy_layout);
        setTitle(R.string.electricity_statistics);
        setBackVisible();
        findView();
        setListener();
        // Must run after findView, because switchActivity and the animation use the views found
        // there.
        toMenuActivity(1);
    }

    private void findView(){
        mEnergyTodayButton = (Button) findViewById(R.id.btn_energy_today);
        mEnergyWeeksButton = (Button) findViewById(R.id.btn_energy_weeks);
        mEnergyMonthButton = (Button) findViewById(R.id.btn_energy_month);
        mEnergyYearButton = (Button) findViewById(R.id.btn_energy_year);
        mBoadyFlipper = (ViewFlipper) findViewById(R.id.energy_boady);
        mBodyLayout =  (LinearLayout) findViewById(R.id.body_layout);
        mMoveArrowUpView = findViewById(R.id.move_arrow_up);
        
        mTodayArrow = findViewById(R.id.today_arrow);
        mWeeksArrow = findViewById(R.id.weeks_arrow);
        mMonthArrow = findViewById(R.id.month_arrow);
        mYearArrow = findViewById(R.id.year_arrow);
    }
    
    /**
     * The screen width Settings.P_WIDTH is split into four equal slots, and each offset centers
     * the arrow in its slot. The two offsets are passed as the X deltas of the TranslateAnimation,
     * with Y fixed at 0. For example, with a width of 1080 and an arrow 40 wide, each slot is 270,
     * so moving from tab 1 to tab 3 goes from 0+135-20=115 to 540+135-20=655.
     */
    private void moveArrowUpAnmin(final int lastPosition, final int toMoveTag){
        int itemViewWidth = Settings.P_WIDTH / 4;
        int fromYDelta = itemViewWidth * (lastPosition - 1) + itemViewWidth / 2 - mMoveArrowUpView.getWidth() / 2;
        int toYDelta = itemViewWidth * (toMoveTag - 1) + itemViewWidth / 2 - mMoveArrowUpView.getWidth() / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(fromYDelta, toYDelta, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mMoveArrowUpView.setVisibility(View.VISIBLE);
                switch (lastPosition) {
                case 1:
                    mTodayArrow.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mWeeksArrow.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    mMonthArrow.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    mYearArrow.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMoveArrowUpView.setVisibility(View.GONE);
                switch (toMoveTag) {
                case 1:
                    mTodayArrow.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mWeeksArrow.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mMonthArrow.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mYearArrow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        });
        mMoveArrowUpView.startAnimation(translateAnimation);
    }

    /**
     * Each handler ignores clicks on the tab that is already selected, so only a real change
     * starts a child activity and plays the animation.
     */
    private void setListener() {
        mEnergyTodayButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSelectEnergyTag != 1) {
                    toMenuActivity(1);
                }
            }
        });

        mEnergyWeeksButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSelectEnergyTag != 2) {
                    toMenuActivity(2);
                }
            }
        });

        mEnergyMonthButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSelectEnergyTag != 3) {
                    toMenuActivity(3);
                }
            }
        });

        mEnergyYearButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSelectEnergyTag != 4) {
                    toMenuActivity(4);
                }
            }
        });
    }
    
    /**
     * Sets one body color per tab. Only the selected button gets its pressed drawable, and the
     * other three go back to normal. With a tag outside 1 to 4, the body color stays as it was and
     * every button shows normal.
     */
    private void setSelectedMenu(int selectTag) {
        if (1 == selectTag) {
            mBodyLayout.setBackgroundColor(getResources().getColor(R.color.energy_day_bg));
        }
        if (2 == selectTag) {
            mBodyLayout.setBackgroundColor(getResources().getColor(R.color.energy_week_bg));
        }
        if (3 == selectTag) {
            mBodyLayout.setBackgroundColor(getResources().getColor(R.color.energy_month_bg));
        }
        if (4 == selectTag) {
            mBodyLayout.setBackgroundColor(getResources().getColor(R.color.energy_year_bg));
        }
        

        if (1 == selectTag) {
            mEnergyTodayButton.setBackgroundResource(R.drawable.btn_energy_today_press);
        } else {
            mEnergyTodayButton.setBackgroundResource(R.drawable.btn_energy_today_normal);
        }
        if (2 == selectTag) {
            mEnergyWeeksButton.setBackgroundResource(R.drawable.btn_energy_weeks_press);
        } else {
            mEnergyWeeksButton.setBackgroundResource(R.drawable.btn_energy_weeks_normal);
        }

        if (3 == selectTag) {
            mEnergyMonthButton.setBackgroundResource(R.drawable.btn_energy_month_press);
        } else {
            mEnergyMonthButton.setBackgroundResource(R.drawable.btn_energy_month_normal);
        }

        if (4 == selectTag) {
            mEnergyYearButton.setBackgroundResource(R.drawable.btn_energy_year_press);
        } else {
            mEnergyYearButton.setBackgroundResource(R.drawable.btn_energy_year_normal);
        }

    }
    
    /**
     * The animation is built from mSelectEnergyTag before that field is updated, so this order is
     * needed to get the correct start position. If the update came first, the arrow would slide
     * from the new tab to itself.
     */
    private void switchActivity(Intent activityIntent, int selectTag) {
        moveArrowUpAnmin(mSelectEnergyTag, selectTag);
        if (mSelectEnergyTag != selectTag) {
            mSelectEnergyTag = selectTag;
        }
        setSelectedMenu(mSelectEnergyTag);
        // The tab number in string form is the embedded activity's id in the LocalActivityManager,
        // so each tab has its own id.
        Window w = getLocalActivityManager().startActivity(String.valueOf(selectTag), activityIntent);
        View v = w.getDecorView();
        // Clearing the flipper first keeps only the new tab's window as its single child, and
        // showNext then displays that child.
        mBoadyFlipper.removeAllViews();
        mBoadyFlipper.addView(v);
        mBoadyFlipper.showNext();
    }

    /**
     * Maps a tab number to its child activity class and switches to it. Numbers outside 1 to 4
     * fall to default and change nothing: no animation, no state update and no content swap.
     */
    private void toMenuActivity(int menuTab) {
        Intent intent = new Intent();
        switch (menuTab) {
        case 1:
            intent.setClass(Sp2EnergyMenuActitivty.this, Sp2EnergyTodayActivity.class);
            switchActivity(intent, menuTab);
            break;
        case 2:
            intent.setClass(Sp2EnergyMenuActitivty.this, Sp2EnergyWeekActivity.class);
            switchActivity(intent, menuTab);
            break;
        case 3:
            intent.setClass(Sp2EnergyMenuActitivty.this, Sp2EnergyMonthActivity.class);
            switchActivity(intent, menuTab);
            break;
        case 4:
            intent.setClass(Sp2EnergyMenuActitivty.this, Sp2EnergyYearActivity.class);
            switchActivity(intent, menuTab);
            break;
        default:
            break;
        }
    }

}
