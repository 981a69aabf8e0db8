/*
 * Draws one day's on/off history as stacked horizontal bars, one row per status record, each bar
 * as long as that state lasted, scaled so the longest state fills the width to the right of the
 * label column. setList copies the records and computes that longest duration into maxX before
 * asking for a redraw, and onDraw relies on it. Durations come from seconds of the day, with the
 * last state running to 23:59:59. The vertical axis is as long as the value setHeight last
 * supplied.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.SpMiniHistoryStatusInfo;

import java.util.ArrayList;

public class SpMiniHistoryLineGraph extends View
{

    private Paint                            redPaint          = new Paint();
    private Paint                            bluePaint         = new Paint();
    private Paint                            textPaint         = new Paint();
    private int                              width;
    private int                              height;
    /**
     * Vertical pitch between rows: row i sits i * padding below paddingTop.
     */
    private int                              padding;
    private int                              actionTextPaddingTop;
    private int                              diffTextPaddingTop;
    private int                              maxX              = 0;
    private int                              minX              = 0;
    private int                              paddingLeft;
    private int                              diffTextWidth;
    private int                              paddingTop;
    private ArrayList<SpMiniHistoryStatusInfo> statusList = new ArrayList<SpMiniHistoryStatusInfo>();

    public SpMiniHistoryLineGraph(Context context)
    {
        super(context);
        init(context);
    }

    public SpMiniHistoryLineGraph(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init( Context context )
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        padding = (int) (40 * scale + 0.5f);
        paddingTop = (int) (20 * scale + 0.5f);
        paddingLeft = (int) (80 * scale + 0.5f);
        actionTextPaddingTop = (int) (25 * scale + 0.5f);
        diffTextPaddingTop = (int) (10 * scale + 0.5f);
        diffTextWidth = (int) (100 * scale + 0.5f);
        redPaint.setColor(0xfff4770b);
        redPaint.setStrokeWidth(10f);
        bluePaint.setColor(0xff38454b);
        bluePaint.setStrokeWidth(10f);
        textPaint.setColor(getResources().getColor(R.color.sp_mini_time_gray));
        textPaint.setTextSize(CommonUnit.dip2px(context, 12));
        init();
    }
    
    /**
     * Expects date and time separated by a space, date parts by '-' and time parts by ':'; any
     * other form throws from the split indexing or parseInt. RmtApplaction.mTimeDiff is subtracted
     * from the converted value.
     */
    private long toMill(String timeStr)
    {
        String date = timeStr.split(" ")[0];
        String time = timeStr.split(" ")[1];
        int year = Integer.parseInt(date.split("-")[0]);
        int month = Integer.parseInt(date.split("-")[1]);
        int day = Integer.parseInt(date.split("-")[2]);
        int hour = Integer.parseInt(time.split(":")[0]);
        int min = Integer.parseInt(time.split(":")[1]);
        int sec = Integer.parseInt(time.split(":")[2]);

        return  CommonUnit.changeDataToMill(year, month, day, hour, min, sec) - RmtApplaction.mTimeDiff;
    }
    
    /**
     * Seconds since midnight: 08:30:15 gives 15 + 28800 + 1800 = 30615.
     */
    private int toSecond(int hour, int min, int sec)
    {
        int second = sec;
        second = second + hour * 3600;
        second = second + min * 60;
        return second;
    }
    
    /**
     * Only state "1" gets the switched-on label; any other state gets the off label.
     */
    private String toTime(long mill, String stateNow)
    {
        if (stateNow.equals("1"))
        {
            return CommonUnit.toTime(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill),CommonUnit.getSecondByMill(mill)) + " " + getResources().getString(R.string.switch_on);
        }
        else
        {
            return CommonUnit.toTime(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill),CommonUnit.getSecondByMill(mill)) + " "+ getResources().getString(R.string.switch_off);
        }
    }
    
    private String toTime2(int second)
    {
        // Splits seconds into hours, minutes and seconds for the format string: 9000 gives 2, 30
        // and 0.
        return getResources().getString(R.string.format_delay_time2 , second / 3600 , (second /60 % 60) , second % 60);
    }

    public void init()
    {
    }

    public float getMaxX()
    {

        // Starts from the time left in the day after the last record, then keeps the largest gap
        // between neighbours: records at 08:00:00, 10:30:00 and 22:00:00 give gaps 9000 and 41400
        // and a remainder of 7199, so maxX is 41400. A gap across midnight is negative and never
        // wins.
        int diff = 0;
        if (!statusList.isEmpty())
        {
            long mill = toMill(statusList.get(statusList.size() - 1).getTime());
            diff = 86399 - toSecond(CommonUnit.getHourByMill(mill),CommonUnit.getMinByMill(mill),CommonUnit.getSecondByMill(mill));
        }

        for (int i = 1; i < statusList.size(); i++)
        {
            
            long mill1 = toMill(statusList.get(i).getTime());
            long mill2 = toMill(statusList.get(i-1).getTime());
            

            if ((toSecond(CommonUnit.getHourByMill(mill1), CommonUnit.getMinByMill(mill1),
                    CommonUnit.getSecondByMill(mill1)) - toSecond(CommonUnit.getHourByMill(mill2),
                    CommonUnit.getMinByMill(mill2), CommonUnit.getSecondByMill(mill2))) > diff)
            {
                diff = (toSecond(CommonUnit.getHourByMill(mill1), CommonUnit.getMinByMill(mill1),
                        CommonUnit.getSecondByMill(mill1)) - toSecond(CommonUnit.getHourByMill(mill2),
                        CommonUnit.getMinByMill(mill2), CommonUnit.getSecondByMill(mill2)));
            }
        }

        maxX = diff;
        return maxX;
    }

    public void setList( ArrayList list )
    {
        statusList.clear();
        statusList.addAll(list);
        // Must run before the redraw, because onDraw divides by maxX.
        getMaxX();
        postInvalidate();
    }

    public void setHeight( int height )
    {
        this.height = height;
        postInvalidate();
    }

    @Override
    public void onDraw( Canvas canvas )
    {

        width = getWidth() - paddingLeft;

        // Draws the axis from the top down to height, then two 10 px strokes forming an arrowhead
        // at its top.
        canvas.drawLine(paddingLeft, 0, paddingLeft, height, textPaint);

        canvas.drawLine(paddingLeft, 0, paddingLeft - 10, 10, textPaint);
        canvas.drawLine(paddingLeft, 0, paddingLeft + 10, 10, textPaint);

        // A single record also gets a full-width bar in the first row with its duration at the
        // right edge; the loop below then draws its scaled bar and labels over it.
        if (statusList.size() == 1)
        {
            long mill = toMill(statusList.get(0).getTime());
            int diff = (86399 - toSecond(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill),
                    CommonUnit.getSecondByMill(mill)));
            if (statusList.get(0).getTask().equals("1"))
            {
                canvas.drawLine(paddingLeft, paddingTop, getWidth(), paddingTop, redPaint);
            }
            else
            {
                canvas.drawLine(paddingLeft, paddingTop, getWidth(), paddingTop, bluePaint);
            }
            canvas.drawText(toTime(mill, statusList.get(0).getTask()), 0, actionTextPaddingTop, textPaint);
            canvas.drawText(toTime2(diff), getWidth() - diffTextWidth, diffTextPaddingTop, textPaint);
        }

        for (int i = 0; i < statusList.size(); i++)
        {

            int diff = 0;
            long mill = toMill(statusList.get(i).getTime());
            if (i < statusList.size() - 1)
            {
                long mill2 = toMill(statusList.get(i + 1).getTime());
               
                diff = (toSecond(CommonUnit.getHourByMill(mill2), CommonUnit.getMinByMill(mill2), CommonUnit.getSecondByMill(mill2)) - toSecond(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill),
                        CommonUnit.getSecondByMill(mill)));
            }
            else
            // 最后一个状态的时间差
            {
                // 86399 is the last second of the day, so the final state is measured up to
                // midnight.
                diff = (86399 - toSecond(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill),
                        CommonUnit.getSecondByMill(mill)));
            }

            if (statusList.get(i).getTask().equals("1"))
            {
                // Bar length is integer pixels: with width 840 and maxX 41400, a 9000 s state
                // gives 9000 * 840 / 41400 = 182 px. maxX must be positive here, since integer
                // division by zero throws.
                canvas.drawLine(paddingLeft, paddingTop + i * padding, paddingLeft + (diff * width) / maxX,
                        paddingTop + i * padding, redPaint);
            }
            else
            {
                canvas.drawLine(paddingLeft, paddingTop + i * padding, paddingLeft + (diff * width) / maxX,
                        paddingTop + i * padding, bluePaint);
            }

            canvas.drawText(toTime(mill, statusList.get(i).getTask()), 0, actionTextPaddingTop + i * padding, textPaint);
            // A bar longer than half the maximum ends its label diffTextWidth before the bar end
            // so the text stays in view; shorter bars start the label just past the end.
            if (diff > maxX / 2)
            {
                canvas.drawText(toTime2(diff), paddingLeft + (diff * width) / maxX-diffTextWidth, diffTextPaddingTop + i * padding,
                        textPaint);
            }
            else
            {
                canvas.drawText(toTime2(diff), paddingLeft + (diff * width) / maxX, diffTextPaddingTop + i* padding,
                        textPaint);
            }

        }

    }
}
