/*
 * Shows the RM devices stored in the database and, when one is tapped, logs in to it and opens
 * AddRMTempActivity. initData fills mRmList before the adapter is built over that list. onResume
 * only refreshes the adapter and does not query again. The login call depends on the device type,
 * and either success callback stores the logged-in device in RmtApplaction.mControlDevice for
 * later screens.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.DeviceListAdapter;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.LoginUnit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmListActivity extends TitleActivity {
    
    private List<ManageDevice>  mRmList = new ArrayList<ManageDevice>();
    private ListView                  mRmListView;
    private DeviceListAdapter  mDeviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        
        setTitle(R.string.rm_list);
        setBackVisible();
        initData();
        findView();
        setListener();
        mDeviceListAdapter = new DeviceListAdapter(this, mRmList);
        mRmListView.setAdapter(mDeviceListAdapter);
    }

    private void findView() {
        mRmListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDeviceListAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position indexes mRmList directly because it is the adapter's backing list.
                loginRm(mRmList.get(position));                
            }
        });
    }

    /**
     * Type 10000 goes through rm1Login and every other type through rm2LoginMoth. Only a success
     * callback is supplied here, and both callbacks do the same thing.
     */
    private void loginRm(ManageDevice manageDevice) {
        LoginUnit loginUnit = new LoginUnit(this, getHelper());
        // device type 10000 uses the RM1 login
        if( manageDevice.getDeviceType() == 10000 ) {
            loginUnit.rm1Login(manageDevice, new LoginUnit.LoginCallBack() {
                
                @Override
                public void success(ManageDevice device) {
                    RmtApplaction.mControlDevice = device;
                    toActivity(AddRMTempActivity.class);
                }
            });
        }else{
            loginUnit.rm2LoginMoth(manageDevice, new LoginUnit.LoginCallBack() {
                
                @Override
                public void success(ManageDevice device) {
                    RmtApplaction.mControlDevice = device;
                    toActivity(AddRMTempActivity.class);
                }
            });
        }
        
        
    }
    
    /**
     * Starts the given activity with the roll-up transition used across these screens.
     */
    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Loads the RM devices once; a SQLException is only printed and leaves the list empty.
     */
    private void initData(){
        try {
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            mRmList.addAll(manageDeviceDao.queryRm());
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
