/*
 * Lists the shared remote templates stored in the local database and opens a detail screen for the
 * one tapped. onCreate loads the rows into mRmTempList before the views exist, then wires the
 * click listener and gives that same list to the adapter, so a click position always indexes the
 * list the adapter shows.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.RmTempAdapter;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.SubIRTableData;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShareRmTempListActivity extends TitleActivity {
	
	
	private ListView mRmTempListView;
	private RmTempAdapter mRmTempAdapter;
	private List<SubIRTableData> mRmTempList = new ArrayList<SubIRTableData>();
	
	
	private void findView(){
		mRmTempListView = (ListView) findViewById(R.id.rm_temp_lsit);
	}
	
	private void loadData(){
		try {
			SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
			// If the query throws SQLException, the list stays empty and the screen simply shows
			// no rows.
			mRmTempList.addAll(subIRTableDataDao.queryShareTemp());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		mRmTempListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The tapped row is passed whole as a Serializable extra, so the next screen gets
				// the row object rather than an id to look up.
				intent.putExtra("INTENT_SUB_RM",(Serializable)mRmTempList.get(position));
				intent.setClass(ShareRmTempListActivity.this, ShareRmTempActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.cloud_share);
		setBackVisible();
		setContentView(R.layout.share_rm_temp_layout);
		loadData();
		findView();
		setListener();
		mRmTempAdapter= new RmTempAdapter(this, mRmTempList, getHelper());
		mRmTempListView.setAdapter(mRmTempAdapter);
	}

}
