package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;

import java.util.Calendar;

/**
 * Bottom dialogs picking a time, a date or a decimal value on WheelViews. Each callback runs only
 * from the confirm button; cancel, back and outside taps just close the dialog. Every method
 * returns the dialog already shown.
 */
public class BLTimerAlert {

    private static final int YEAR_SPAN = 10;

    public static interface OnAlertClick {
        public void onClick(String value);
    }

    public static interface OnHourAlertClick {
        public void onClick(int hour, int min);
    }

    public static interface OnMinAlertClick {
        public void onClick(int min, int second);
    }

    public static interface OnSecondAlertClick {
        public void onClick(int hour, int min, int second);
    }

    public static interface OnDateAlertClick {
        public void onClick(int year, int month, int day);
    }

    public static interface OnYearAlertClick {
        public void onClick(int year, int month, int day, int hour, int min);
    }

    /**
     * Picks a value from min to max, both included, in steps of step, starting at the step
     * nearest to value. The callback gets the value as text, e.g. "2.5".
     */
    public static Dialog showAlert(Context context, int iconResId, float value, float min, float max, float step,
            int title, int format, final OnAlertClick onAlertClick) {
        final FloatWheelAdapter adapter = new FloatWheelAdapter(min, max, step);
        final WheelView wheel = new WheelView(context);
        wheel.setAdapter(adapter);
        wheel.setLabel(context.getString(format));
        wheel.setCurrentItem(Math.round((value - min) / step));
        return show(context, context.getString(title), iconResId, new View[] { wheel }, new Runnable() {

            @Override
            public void run() {
                onAlertClick.onClick(adapter.getItem(wheel.getCurrentItem()));
            }
        });
    }

    public static Dialog showHourAlert(Context context, int hour, int min, final OnHourAlertClick onHourAlertClick) {
        final WheelView hourWheel = wheel(context, 0, 23, hour, true);
        final WheelView minWheel = wheel(context, 0, 59, min, true);
        return show(context, context.getString(R.string.set_time), 0,
                new View[] { hourWheel, separator(context, ":"), minWheel }, new Runnable() {

                    @Override
                    public void run() {
                        onHourAlertClick.onClick(hourWheel.getCurrentItem(), minWheel.getCurrentItem());
                    }
                });
    }

    public static Dialog showMinAlert(Context context, int min, int second, final OnMinAlertClick onMinAlertClick) {
        final WheelView minWheel = wheel(context, 0, 59, min, true);
        final WheelView secondWheel = wheel(context, 0, 59, second, true);
        return show(context, context.getString(R.string.set_time), 0,
                new View[] { minWheel, separator(context, ":"), secondWheel }, new Runnable() {

                    @Override
                    public void run() {
                        onMinAlertClick.onClick(minWheel.getCurrentItem(), secondWheel.getCurrentItem());
                    }
                });
    }

    public static Dialog showSecondAlert(Context context, int hour, int min, int second,
            final OnSecondAlertClick onSecondAlertClick) {
        final WheelView hourWheel = wheel(context, 0, 23, hour, true);
        final WheelView minWheel = wheel(context, 0, 59, min, true);
        final WheelView secondWheel = wheel(context, 0, 59, second, true);
        return show(context, context.getString(R.string.set_time), 0,
                new View[] { hourWheel, separator(context, ":"), minWheel, separator(context, ":"), secondWheel },
                new Runnable() {

                    @Override
                    public void run() {
                        onSecondAlertClick.onClick(hourWheel.getCurrentItem(), minWheel.getCurrentItem(),
                                secondWheel.getCurrentItem());
                    }
                });
    }

    /**
     * Takes a zero-based month and a day of month from 1; the callback gets the month from 1 (1
     * is January) and the day of month.
     */
    public static Dialog showDateAlert(Context context, int year, int month, int day,
            final OnDateAlertClick onDateAlertClick) {
        final int firstYear = year - YEAR_SPAN;
        final WheelView yearWheel = wheel(context, firstYear, year + YEAR_SPAN, YEAR_SPAN, false);
        final WheelView monthWheel = wheel(context, 1, 12, month, true);
        final WheelView dayWheel = wheel(context, 1, 31, day - 1, true);
        linkDays(yearWheel, firstYear, monthWheel, dayWheel);
        return show(context, context.getString(R.string.set_time), 0,
                new View[] { yearWheel, separator(context, "-"), monthWheel, separator(context, "-"), dayWheel },
                new Runnable() {

                    @Override
                    public void run() {
                        onDateAlertClick.onClick(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
                                dayWheel.getCurrentItem() + 1);
                    }
                });
    }

    /**
     * Month and day are zero-based both in and out: day 0 is the 1st.
     */
    public static Dialog showYearAlert(Context context, int year, int month, int day, int hour, int min,
            OnYearAlertClick onYearAlertClick) {
        return showYearAlert(context, YEAR_SPAN, false, year, month, day, hour, min, onYearAlertClick);
    }

    /**
     * yearSpan years are offered either side of year. With yearPlusOne the callback's year is
     * one above the picked year (PlcTimeSetActivity takes the one off again); month and day are
     * zero-based both in and out.
     */
    public static Dialog showYearAlert(Context context, int yearSpan, final boolean yearPlusOne, int year, int month,
            int day, int hour, int min, final OnYearAlertClick onYearAlertClick) {
        final int firstYear = year - yearSpan;
        final WheelView yearWheel = wheel(context, firstYear, year + yearSpan, yearSpan, false);
        final WheelView monthWheel = wheel(context, 1, 12, month, true);
        final WheelView dayWheel = wheel(context, 1, 31, day, true);
        final WheelView hourWheel = wheel(context, 0, 23, hour, true);
        final WheelView minWheel = wheel(context, 0, 59, min, true);
        linkDays(yearWheel, firstYear, monthWheel, dayWheel);
        return show(context, context.getString(R.string.set_time), 0,
                new View[] { yearWheel, separator(context, "-"), monthWheel, separator(context, "-"), dayWheel,
                        separator(context, " "), hourWheel, separator(context, ":"), minWheel }, new Runnable() {

                    @Override
                    public void run() {
                        int pickedYear = firstYear + yearWheel.getCurrentItem();
                        onYearAlertClick.onClick(yearPlusOne ? pickedYear + 1 : pickedYear, monthWheel.getCurrentItem(),
                                dayWheel.getCurrentItem(), hourWheel.getCurrentItem(), minWheel.getCurrentItem());
                    }
                });
    }

    private static WheelView wheel(Context context, int min, int max, int currentItem, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new NumericWheelAdapter(min, max, "%02d"));
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(currentItem);
        return wheel;
    }

    private static TextView separator(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }

    /**
     * Keeps the day wheel to the length of the month picked on the other two wheels.
     */
    private static void linkDays(final WheelView yearWheel, final int firstYear, final WheelView monthWheel,
            final WheelView dayWheel) {
        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel);
            }
        };
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
        updateDays(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel);
    }

    private static void updateDays(int year, int month, WheelView dayWheel) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        dayWheel.setCurrentItem(day);
    }

    private static Dialog show(Context context, String title, int iconResId, View[] views, final Runnable onYes) {
        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(10000);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.alert_title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        layout.addView(titleView);

        LinearLayout wheelLayout = new LinearLayout(context);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelLayout.setGravity(Gravity.CENTER);
        for (View view : views) {
            if (view instanceof WheelView) {
                wheelLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else {
                wheelLayout.addView(view);
            }
        }
        layout.addView(wheelLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelBtn = new Button(context);
        cancelBtn.setId(R.id.btn_close);
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        buttonLayout.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button yesBtn = new Button(context);
        yesBtn.setId(R.id.btn_yes);
        yesBtn.setText(R.string.yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                onYes.run();
            }
        });
        buttonLayout.addView(yesBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttonLayout);

        Window win = dlg.getWindow();
        LayoutParams params = win.getAttributes();
        params.x = 0;
        params.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(params);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * min, min + step, ... up to max included. The text is the float's own, e.g. "0.5".
     */
    private static class FloatWheelAdapter implements WheelAdapter {
        private float min;
        private float step;
        private int   count;

        FloatWheelAdapter(float min, float max, float step) {
            this.min = min;
            this.step = step;
            this.count = Math.round((max - min) / step) + 1;
        }

        @Override
        public String getItem(int index) {
            return String.valueOf(min + index * step);
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public int getMaximumLength() {
            return getItem(count - 1).length();
        }
    }
}
