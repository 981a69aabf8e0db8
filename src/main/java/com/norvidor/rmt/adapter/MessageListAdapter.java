package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.openapi.bean.resp.AlarmInfo;

import java.util.List;

/**
 * Rows of camera alarm messages: a picture, the alarm's name and start time, and buttons for live
 * view and for the recording. Each part reports its row position to the OnClickListener.
 */
public class MessageListAdapter extends BaseAdapter {

    private Context         mContext;
    private List<AlarmInfo> mMessageList;
    private OnClickListener mOnClickListener;

    public MessageListAdapter(Context context, List<AlarmInfo> messageList) {
        mContext = context;
        mMessageList = messageList;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public AlarmInfo getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder.picture = new ImageView(mContext);
            holder.picture.setImageResource(android.R.drawable.ic_menu_camera);
            row.addView(holder.picture);
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(mContext);
            holder.time = new TextView(mContext);
            texts.addView(holder.name);
            texts.addView(holder.time);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.play = new ImageButton(mContext);
            holder.play.setImageResource(android.R.drawable.ic_media_play);
            row.addView(holder.play);
            holder.video = new ImageButton(mContext);
            holder.video.setImageResource(android.R.drawable.presence_video_online);
            row.addView(holder.video);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getAlarmName());
        holder.time.setText(getItem(position).getAlarmStart());

        holder.picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onImageClick(MessageListAdapter.this, v, position);
                }
            }
        });
        holder.play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onPlayButtonClick(MessageListAdapter.this, v, position);
                }
            }
        });
        holder.video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onVideoButtonClick(MessageListAdapter.this, v, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(MessageListAdapter.this, v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView   picture;
        TextView    name;
        TextView    time;
        ImageButton play;
        ImageButton video;
    }

    public interface OnClickListener {
        public void onPlayButtonClick(BaseAdapter adapter, View view, int position);

        public void onVideoButtonClick(BaseAdapter adapter, View view, int position);

        public void onImageClick(BaseAdapter adapter, View view, int position);

        public void onItemClick(BaseAdapter adapter, View view, int position);
    }
}
