/*
 * Lists the blacklisted devices held by PlcHomeActivity, filling in each entry's name and IP from
 * the shared device list when its MAC is found there. The list is rebuilt in onResume and in
 * doing(). Pulling down asks the host activity to reload, and tapping a row opens the black-device
 * detail screen for that entry.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.activity.PlcUserBlackDeviceDetailActivity;
import com.norvidor.rmt.activity.PlcUserDeviceListActivity;
import com.norvidor.rmt.adapter.PLCDeviceListAdapter;
import com.norvidor.rmt.db.OUIDatabaseHelper;
import com.norvidor.rmt.db.dao.OUIInfoDao;
import com.norvidor.rmt.plc.data.PLCBlackInfo;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PLCBlackDeviceFragment extends BaseFragment {
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ListView mBlackListView;
    private PLCDeviceListAdapter mDeviceListAdapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<PLCDeviceInfo> mBlackDeviceList = new ArrayList<PLCDeviceInfo>();
    private OUIInfoDao  mOuiInfoDao;
    private PlcUserDeviceListActivity mActivity;
    
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plc_black_device_list_layout, container, false);
        
        // The host must be a PlcUserDeviceListActivity, or this cast throws; pull-to-refresh calls
        // into it.
        mActivity = (PlcUserDeviceListActivity) getActivity();
        
        initDao();
        
        findView(view);
        
        setListener();
        
        mDeviceListAdapter = new PLCDeviceListAdapter(getActivity(), mBlackDeviceList,mOuiInfoDao,false);
        mBlackListView.setAdapter(mDeviceListAdapter);
        return view;
    }
    
    private void initDao() {
        try {
            mOuiInfoDao = new OUIInfoDao(
                    new OUIDatabaseHelper(getActivity()));
        } catch (SQLException e) {
            // After a failure the DAO stays null and the adapter is given null.
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_view);
        mBlackListView = (ListView) view.findViewById(R.id.lv_device);
    }

    private void setListener() {
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloading is delegated to the host; doing() stops the spinner afterwards.
                mActivity.pullRefreshData();
            }
        });
        mBlackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PlcUserBlackDeviceDetailActivity.class);
                // The position indexes straight into mBlackDeviceList, which is the list the
                // adapter shows.
                intent.putExtra("INTENT_DEVICE", (Serializable) mBlackDeviceList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void doing() {
        super.doing();
        
        mPullToRefreshScrollView.onRefreshComplete();
        initData();
    }

    /**
     * Makes one row per blacklist entry, in blacklist order, so a MAC listed twice shows twice. A
     * matching shared device object is reused as is; otherwise a new entry is created holding only
     * the MAC.
     */
    public void initData() {
        mBlackDeviceList.clear();
        for(PLCBlackInfo blackInfo: PlcHomeActivity.mBlackList){
            boolean isExist = false;
            PLCDeviceInfo deviceInfo = null;
            for(PLCDeviceInfo info: PlcHomeActivity.mDeviceList){
                // MACs are compared with exact equals, so the letter case must match in both
                // lists.
                if(blackInfo.getMac().equals(info.getM())){
                    isExist = true;
                    deviceInfo = info;
                    break;
                }
            }
            if(!isExist){
                deviceInfo = new PLCDeviceInfo();
                deviceInfo.setM(blackInfo.getMac());
            }
            // A null name or IP becomes an empty string. When deviceInfo came from the shared
            // device list, this also changes that shared object.
            if(deviceInfo.getN() == null){
                deviceInfo.setN("");
            }
            if(deviceInfo.getI() == null){
                deviceInfo.setI("");
            }
            mBlackDeviceList.add(deviceInfo);
        }
        mDeviceListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume; this fragment runs no periodic poll of its own.
        initData();
    }
}
