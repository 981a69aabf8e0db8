/*
 * Lists network radio channels, one row of m1_bind_soure_item_layout per M1NetRadioInfo, reusing
 * views through ViewHolder. The language check runs once in the constructor, so every row shows
 * either the Chinese or the English channel name for the adapter's whole lifetime. Each bind
 * clears the bind value's drawables, hides the icon, and drops the divider under the last row.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.M1NetRadioInfo;

import java.util.List;

public class M1NetSourceAdapter extends BaseAdapter{

	private Context mContext;
	private List<M1NetRadioInfo> mNetSourceList;
	private LayoutInflater mInflater;
	/**
	 * Read once in the constructor, so a language change while the adapter exists is not picked
	 * up.
	 */
	private boolean isZH;
	
	public M1NetSourceAdapter(Context context, List<M1NetRadioInfo> netSourceList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mNetSourceList = netSourceList;
		isZH = CommonUnit.isZh(mContext);
	}

	@Override
	public int getCount() {
		return mNetSourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNetSourceList.get(position);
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
		
		if (isZH) {
			holder.name.setText(mNetSourceList.get(position).getChannelName());
		} else {
			holder.name.setText(mNetSourceList.get(position).getChannelEnName());
		}
		// Cleared on every bind so a recycled view never keeps an old drawable; INVISIBLE, unlike
		// GONE, keeps the icon's space in the layout.
		holder.bindName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.bindIcon.setVisibility(View.INVISIBLE);
		
		// Example: with 3 channels, rows 0 and 1 show the divider and row 2 hides it. Visibility
		// is set both ways because views are recycled.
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
