/*
 * Lists the IR templates (SubIRTableData rows) stored for the device held in
 * RmtApplaction.mControlDevice, and leads to the screens that act on them. onCreate wires the
 * views and listeners, binds an adapter to the shared mRmTempList and loads that list from the
 * database; onResume loads it again. Tapping a row opens RmMenuActivity with that row in the
 * intent. A long press asks for confirmation, and then DeleteSubDeviceTask removes the row from
 * the database and its icon from the bitmap cache on a background thread. An overflow panel,
 * mMoreLayout, opens from the title bar and offers add-template, settings and timer entries;
 * dispatchTouchEvent closes it on any touch outside it. When the list is empty after the first
 * load or after a delete, the add-template screen is started.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.RmTempAdapter;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmTempListActivity extends TitleActivity {

    private ListView        mRmTempListView;
    private LinearLayout    mMoreLayout;
    private Button          mAddTempButton;
    private Button          mDeviceInfoButton;
    private Button          mAddTimerButton;

    private ManageDevice    mDevice;

    private RmTempAdapter   mRmTempAdapter;

    /**
     * The adapter holds this same list instance, so the list is only cleared and refilled, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<SubIRTableData> mRmTempList = new ArrayList<SubIRTableData>();

    private BitmapUtils     mBitmapUtils;

    /**
     * Deletes one template on a background thread. onPreExecute shows a progress dialog that a
     * touch outside cannot cancel, doInBackground does the database and cache work, and
     * onPostExecute updates the list on the UI thread.
     */
    class DeleteSubDeviceTask extends AsyncTask<SubIRTableData, Void, Void> {

        MyProgressDialog    myProgressDialog;
        SubIRTableData      mSubIRTableData;

        @Override
        protected Void doInBackground(SubIRTableData... params) {
            try {
                // Kept in a field so that onPostExecute can remove this same object from
                // mRmTempList after the background step.
                mSubIRTableData = params[0];
                SubIRTableDataDao dao = new SubIRTableDataDao(getHelper());
                dao.deleteRmSubDevice(mDevice, mSubIRTableData);
                // The cache entry cleared is the one keyed by the data path, the device MAC and
                // the icon name, for example IR_DATA_PATH/<mac>/<icon>.
                mBitmapUtils.clearCache(Settings.IR_DATA_PATH + File.separator + mDevice.getDeviceMac() + File.separator + mSubIRTableData.getIcon());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            mRmTempList.remove(mSubIRTableData);
            mRmTempAdapter.notifyDataSetChanged();
            // Deleting the last template sends the user straight to the add-template screen.
            if (mRmTempList.isEmpty()) {
                toAddTempActivity();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(RmTempListActivity.this);
            myProgressDialog.setCanceledOnTouchOutside(false);
            myProgressDialog.setMessage(getString(R.string.deleting));
            myProgressDialog.show();
        }

    }

    private void deleteSubDevice(final SubIRTableData subIRTableData) {
        BLAlert.showAlert(this, R.string.delete_masterplate, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    // Button 0 confirms the delete; any other choice leaves the template
                    // unchanged.
                    case 0:
                        DeleteSubDeviceTask deleteSubDeviceTask = new DeleteSubDeviceTask();
                        deleteSubDeviceTask.execute(subIRTableData);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setListener() {

        // 右上角菜单按钮监听
        setRightImageButtonClick(R.drawable.more_blue, new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Opens the panel only; the menu buttons or dispatchTouchEvent close it again.
                if (mMoreLayout.getVisibility() == View.GONE) {
                    mMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // 右上角菜单 添加模板
        mAddTempButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RmTempListActivity.this, AddRMTempActivity.class);
                RmTempListActivity.this.startActivity(intent);
                mMoreLayout.setVisibility(View.GONE);
            }
        });

        // 右上角菜单 设置按钮
        mDeviceInfoButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RmTempListActivity.this, RmSettingActivity.class);
                RmTempListActivity.this.startActivity(intent);
                mMoreLayout.setVisibility(View.GONE);
            }
        });

        // 模板列表监听
        mRmTempListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes mRmTempList directly, which matches the rows because the
                // adapter is backed by the same list.
                intent.putExtra("INTENT_SUB_RM", (Serializable) mRmTempList.get(position));
                intent.setClass(RmTempListActivity.this, RmMenuActivity.class);
                RmTempListActivity.this.startActivity(intent);
            }
        });

        // 模板列表长按删除
        mRmTempListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteSubDevice(mRmTempList.get(position));
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // 定时任务
        mAddTimerButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RmTempListActivity.this, RmTimerListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
                mMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_temp_list_layout);
        setBackVisible();
        // This static device is dereferenced below without a null check, so it must be set before
        // this activity starts.
        mDevice = RmtApplaction.mControlDevice;
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();
        // The adapter must exist before queryTemp runs, because queryTemp calls
        // notifyDataSetChanged on it.
        mRmTempAdapter = new RmTempAdapter(this, mRmTempList, getHelper());
        mRmTempListView.setAdapter(mRmTempAdapter);
        queryTemp();
        // When the device has no templates, the add screen opens on top of this one, and onResume
        // reloads the list when the user comes back.
        if (mRmTempList.isEmpty()) {
            toAddTempActivity();
        }
        
        // Timer tasks are only offered for this device type
        if (mDevice.getDeviceType() == 10002) {
            mAddTimerButton.setVisibility(View.VISIBLE);
        } else {
            mAddTimerButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(mDevice.getDeviceName());
        // Picks up templates added or changed on other screens when the activity returns to the
        // foreground.
        queryTemp();
    }

    /**
     * 从数据库中查询到的存放模板信息的列表
     */
    private void queryTemp() {
        try {
            SubIRTableDataDao rmSubDao = new SubIRTableDataDao(getHelper());
            // The list is cleared before the query, so if the query throws, the list stays empty
            // and the adapter is not notified.
            mRmTempList.clear();
            mRmTempList.addAll(rmSubDao.queryRmSubDeviceByDeviceId(mDevice.getId()));
            mRmTempAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到添加模板界面
     */
    private void toAddTempActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AddRMTempActivity.class);
        startActivity(intent);
    }

    /**
     * 判断触摸区域是否在指定view中
     * 
     * @param view
     *            指定view
     * @param ev
     *            触摸位置
     * @return 触摸是否在view区域中
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        // Compares the raw screen coordinates of the touch with the view's on-screen rectangle,
        // and both edges count as inside. For example, a view at x=100 with width 50 accepts raw x
        // values from 100 to 150.
        boolean inrang = false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() >= x && ev.getRawX() <= (x + view.getWidth()) && ev.getRawY() >= y && ev.getRawY() <= (y + view.getHeight())) {
            inrang = true;
        }
        return inrang;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the panel is open, a touch outside it closes the panel and is consumed, so it
        // never reaches the list or the buttons; touches inside the panel pass through normally.
        if (mMoreLayout.getVisibility() == View.VISIBLE) {
            if (!inRangeOfView(mMoreLayout, ev)) {
                mMoreLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void findView() {
        mRmTempListView = (ListView) findViewById(R.id.listview);
        mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
        mAddTempButton = (Button) findViewById(R.id.btn_add_temp);
        mDeviceInfoButton = (Button) findViewById(R.id.btn_device_info);
        mAddTimerButton = (Button) findViewById(R.id.add_timer_task);
    }

}
