/*
 * Lists the sub-devices stored for one controlling device and opens a menu screen for the one the
 * user picks. onCreate reads three flags and the device from the intent and loads that device's
 * rows from the database into mSubIRTableList. It then binds that same list to the adapter. On a
 * click, the row at that position, together with the device and the flags, is forwarded unchanged
 * to SelectRmMenuActivity.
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
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectSubRmListActivity extends TitleActivity {
    /**
     * Filled in onCreate and shared with the adapter, so a list position is also an index into
     * this list.
     */
    private List<SubIRTableData> mSubIRTableList = new ArrayList<SubIRTableData>();
    private ListView mRmListView;
    private RmTempAdapter mRm2Adapter;
    private ManageDevice mControlDevice;
    private boolean mEditGroupButton = false;
    private boolean mAddRmTimer = false;
    private boolean mFromEair = false;

    private void findView() {
        mRmListView = (ListView) findViewById(R.id.rm_lsit);
    }

    private void queryAllData() {
        try {
            // Clearing first makes a repeat call replace the rows rather than append them; on
            // SQLException the list stays empty and no rows are shown.
            mSubIRTableList.clear();
            SubIRTableDataDao dao = new SubIRTableDataDao(getHelper());
            mSubIRTableList.addAll(dao.queryRmSubDeviceByDeviceId(mControlDevice.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Indexes the list by the clicked position, which relies on the adapter showing
                // this same list in the same order.
                intent.putExtra("INTENT_SUB_RM", (Serializable) mSubIRTableList.get(position));
                intent.putExtra("INTENT_DEVICE", mControlDevice);
                intent.putExtra("INTENT_EDIT_BUTTON", mEditGroupButton);
                intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                intent.putExtra("INTENT_FROM_EAIR", mFromEair);
                intent.setClass(SelectSubRmListActivity.this, SelectRmMenuActivity.class);
                startActivity(intent);
                // Suppresses the transition animation; this screen is not finished, so going back
                // returns here.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_rm_subdevice_layout);
        setBackVisible();

        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        // The device extra is required, since its name becomes the title and its id drives the
        // query.
        setTitle(mControlDevice.getDeviceName());
        findView();
        setListener();

        // The query runs before the adapter is built, so the adapter starts with the loaded rows.
        queryAllData();
        mRm2Adapter = new RmTempAdapter(this, mSubIRTableList, getHelper());
        mRmListView.setAdapter(mRm2Adapter);
    }

}
