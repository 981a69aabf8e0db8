/*
 * Lists the areas of one net radio classify, read once from the local database in onCreate, and
 * opens the station list for the tapped area. Each row shows the Chinese or English area name by
 * locale. The English name is always what is passed on as the query key, together with the source
 * name received in INTENT_ACTION.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.M1ChannelAreaInfoDao;
import com.norvidor.rmt.db.data.M1ChannelAreaInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class M1NetRadioAreaActivity extends TitleActivity {

	class AreaAdapter extends ArrayAdapter<M1ChannelAreaInfo> {

		private boolean isZH;
		
		public AreaAdapter(Context context,List<M1ChannelAreaInfo> infos) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the default one.
			super(context, 0, 0, infos);
			// Locale is read once, so rows keep the language in force when the adapter was built.
			isZH=CommonUnit.isZh(M1NetRadioAreaActivity.this);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// Rows are recycled: a new row gets a holder stored as its tag, and a reused row gets
			// its holder back, so findViewById is not repeated.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.m1_area_list_item_layout, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.area_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}			
			if(isZH){
				viewHolder.name.setText(getItem(position).getChannelAreas());
			}else{
				viewHolder.name.setText(getItem(position).getChannelEnAreas());
			}
			return convertView;
		}
		class ViewHolder{
			TextView name;
		}
	}

    private ListView                            mAreaListView;
    
    private List<M1ChannelAreaInfo> 			mAreainfo = new ArrayList<M1ChannelAreaInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listview_divider_layout);
		
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		setTitle(getIntent().getStringExtra("INTENT_NAME"));
		
		// Filled before the adapter is attached, so the first layout already shows the areas; a
		// SQLException leaves the list empty.
		queryAll();
		findView();
		setListener();
		mAreaListView.setAdapter(new AreaAdapter(M1NetRadioAreaActivity.this, mAreainfo));
	}
	
	private void findView(){
		mAreaListView = (ListView) findViewById(R.id.listview);
	}
	
	private void queryAll(){
		try {
			M1ChannelAreaInfoDao mAreaInfoDao = new M1ChannelAreaInfoDao(getHelper());
			List<M1ChannelAreaInfo> infos = mAreaInfoDao.queryAreaList(getIntent().getStringExtra("INTENT_INDEX"));
			mAreainfo.addAll(infos);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    private void setListener(){
    	
    	mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				intent.setClass(M1NetRadioAreaActivity.this, M1NetRadioActivity.class);
				// No INTENT_INDEX is sent, so the station screen falls back to querying by the
				// English area name in INTENT_CONFIG.
				if(CommonUnit.isZh(M1NetRadioAreaActivity.this)){
					intent.putExtra("INTENT_NAME", mAreainfo.get(position).getChannelAreas());
				}else{
					intent.putExtra("INTENT_NAME", mAreainfo.get(position).getChannelEnAreas());
				}
				intent.putExtra("INTENT_CONFIG", mAreainfo.get(position).getChannelEnAreas());
				intent.putExtra("INTENT_ACTION", getIntent().getStringExtra("INTENT_ACTION"));
				startActivity(intent);
			}
		});
    	
    }
}
