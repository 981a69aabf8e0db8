package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.GetCloudSceneResult;

import java.util.List;

/**
 * Rows of scenes stored in the cloud, showing each scene's name. The selection mark of the shared
 * row layout stays hidden.
 */
public class CloudSceneAdapter extends ArrayAdapter<GetCloudSceneResult.CloudSceneInfo> {

    private LayoutInflater mInflater;

    public CloudSceneAdapter(Context context, List<GetCloudSceneResult.CloudSceneInfo> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cloud_scene_list_item_layout, null);
            holder.sceneName = (TextView) convertView.findViewById(R.id.scene_name);
            convertView.findViewById(R.id.icon_select).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sceneName.setText(getItem(position).getSceneName());
        return convertView;
    }

    class ViewHolder {
        TextView sceneName;
    }
}
