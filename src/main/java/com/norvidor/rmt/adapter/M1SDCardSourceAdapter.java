/*
 * Lists SD card paths in the same row layout as the network source list, showing only the last
 * segment of each path. Rows reuse views through ViewHolder, clear the bind value's drawables,
 * hide the icon, and drop the divider under the final row.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.SDInfo;

import java.util.List;

public class M1SDCardSourceAdapter extends BaseAdapter{

	private Context mContext;
	private List<SDInfo> mSDCardPathList;
	private LayoutInflater mInflater;
	
	public M1SDCardSourceAdapter(Context context,List<SDInfo> sdCardPathList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSDCardPathList = sdCardPathList;
	}

	@Override
	public int getCount() {
		return mSDCardPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSDCardPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.m1_bind_soure_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.source_name);
			holder.bindName = (TextView) convertView.findViewById(R.id.bind_value);
			holder.bindIcon = (TextView) convertView.findViewById(R.id.source_icon);
			holder.lineView = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Shows the text after the last slash: /mnt/sdcard/Music gives Music. A path with no slash
		// gives lastIndexOf -1, so substring(0) returns the whole path, and a trailing slash gives
		// an empty name.
		holder.name.setText(mSDCardPathList.get(position).getPath().substring(mSDCardPathList.get(position).getPath().lastIndexOf("/") + 1));
		holder.bindName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.bindIcon.setVisibility(View.INVISIBLE);
		
		// Divider visibility is set in both branches because a recycled row may earlier have been
		// the last one.
		if (position == getCount() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView bindName;
		TextView bindIcon;
		View lineView;
	}

}
