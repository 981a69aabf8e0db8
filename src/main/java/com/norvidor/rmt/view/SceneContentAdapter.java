/*
 * Lists the steps of a running scene, one row per step, numbering rows from 1 and styling each by
 * its execution code: 0 is waiting and shows its delay, 1 is running with a highlighted background
 * and a spinner, 3 succeeded, and any other code failed. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every branch sets the visibility of all five status views itself.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.db.data.SceneContentData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class SceneContentAdapter extends BaseAdapter
{
    private Context                 context;
    private List<SceneContentData> items = new ArrayList<SceneContentData>();

    public SceneContentAdapter(Context context, List<SceneContentData> items)
    {
        this.context = context;
        // The list is kept by reference, so later changes to it by the caller show up here once
        // the list is redrawn.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public SceneContentData getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Disabling every position makes rows non-clickable and keeps the list selector from
        // highlighting them.
        return false;
    }

    static class ViewHolder
    {
        TextView stepText;
        ImageView exectueStateIcon;
        ProgressBar exectueProgress;
        TextView stepName;
        TextView exectueStateValue;
        TextView stepDelayTime;
        TextView runResult;
        LinearLayout mbgLayout;
    }

    /**
     * The pattern keeps at least two integer digits and two decimals, so a 1500 ms delay shows as
     * "01.50" and 30000 ms as "30.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#00.00");

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewholder;
        // A new row is inflated and its child views looked up once; on reuse the holder stored in
        // the tag supplies them without another lookup.
        if (convertView == null)
        {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.scene_exectue_item_layout, null);
            viewholder.stepText = (TextView) convertView.findViewById(R.id.scene_step);
            viewholder.stepName = (TextView) convertView.findViewById(R.id.scene_item_name);
            viewholder.stepDelayTime = (TextView) convertView.findViewById(R.id.delay_time);
            viewholder.exectueStateValue = (TextView) convertView.findViewById(R.id.exectue_state_value);
            viewholder.runResult = (TextView) convertView.findViewById(R.id.run_result);
            viewholder.exectueStateIcon = (ImageView) convertView.findViewById(R.id.exectue_state_icon);
            viewholder.exectueProgress = (ProgressBar) convertView.findViewById(R.id.executing_progress);
            viewholder.mbgLayout = (LinearLayout) convertView.findViewById(R.id.item_bg);
            convertView.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.stepText.setText(String.valueOf(position + 1));
        viewholder.stepName.setText(items.get(position).getName());

        // Clears any highlight left by a recycled running row; only code 1 below sets a background
        // again.
        viewholder.mbgLayout.setBackgroundDrawable(null);

        if (items.get(position).getExecution() == 0)
        {
            viewholder.runResult.setVisibility(View.GONE);
            viewholder.exectueProgress.setVisibility(View.GONE);
            viewholder.exectueStateValue.setVisibility(View.VISIBLE);
            viewholder.exectueStateValue.setText(R.string.wating);
            viewholder.stepDelayTime.setVisibility(View.VISIBLE);
            // The delay is divided by 1000 to show seconds, and the float cast makes that division
            // keep the fraction.
            viewholder.stepDelayTime.setText(context.getString(R.string.format_scene_time, decimalFormat.format((float) getItem(position).getDelay() / 1000)));
            viewholder.exectueStateIcon.setVisibility(View.GONE);
        }
        else if (items.get(position).getExecution() == 1)
        {
            // A running step is the only state that gets a background colour, marking the current
            // row.
            viewholder.mbgLayout.setBackgroundColor(context.getResources().getColor(R.color.scene_execute_bg));
            viewholder.runResult.setVisibility(View.GONE);
            viewholder.exectueProgress.setVisibility(View.VISIBLE);
            viewholder.exectueStateValue.setVisibility(View.GONE);
            viewholder.exectueStateIcon.setVisibility(View.GONE);
            viewholder.stepDelayTime.setVisibility(View.VISIBLE);
            viewholder.stepDelayTime.setText(context.getString(R.string.format_scene_time, decimalFormat.format((float) getItem(position).getDelay() / 1000)));
        }
        else if (items.get(position).getExecution() == 3)
        {
            viewholder.exectueStateIcon.setVisibility(View.VISIBLE);
            // A finished step shows the success icon and result text and hides the delay, since
            // nothing is left to wait for.
            viewholder.exectueStateIcon.setBackgroundResource(R.drawable.btn_save_task);

            viewholder.exectueProgress.setVisibility(View.GONE);
            viewholder.exectueStateValue.setVisibility(View.GONE);

            viewholder.runResult.setVisibility(View.VISIBLE);
            viewholder.runResult.setTextColor(context.getResources().getColor(R.color.timer_enable_color));
            viewholder.runResult.setText(R.string.execute_success);

            viewholder.stepDelayTime.setVisibility(View.GONE);
        }
        else
        {
            // Any code other than 0, 1 or 3, such as 2 or a negative value, lands here and shows
            // the failure icon and text.
            viewholder.exectueStateIcon.setVisibility(View.VISIBLE);
            viewholder.exectueStateIcon.setBackgroundResource(R.drawable.btn_execute_fail);
            viewholder.exectueProgress.setVisibility(View.GONE);
            viewholder.exectueStateValue.setVisibility(View.GONE);
            viewholder.runResult.setTextColor(context.getResources().getColor(R.color.timer_unenable_color));
            viewholder.runResult.setVisibility(View.VISIBLE);
            viewholder.runResult.setText(R.string.execute_fail);
            viewholder.stepDelayTime.setVisibility(View.GONE);
        }

        return convertView;
    }

}
