/*
 * Lets the user build an ordered sequence of IR codes for one button of a sub-remote and save it
 * to the database. onCreate reads the sub-remote and button index from the intent, loads any
 * existing button and its codes into mCodeList, and binds that same list to CodeListAdapter, so
 * each edit changes mCodeList and then calls notifyDataSetChanged. Codes enter the list in two
 * ways: learned through RmUnit in studyCode, or picked in SelectSubRmListActivity and delivered
 * back through onNewIntent. Both paths use a target position plus mInsertItem to decide between
 * append, insert and replace. Saving runs in a background task that rewrites all of the button's
 * codes in list order.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmGroupButtonStudyActivity extends TitleActivity {

    private Button                 mAddButton;
    private ListView               mButtonListView;
    private ButtonDataDao          mButtonDataDao;
    private CodeDataDao            mCodeDataDao;
    private ButtonData             mButtonData;
    private SubIRTableData         mSubIRTableData;
    private RmUnit                 mRmUnit;
    /**
     * Backing list shared by reference with CodeListAdapter; list positions are also the saved
     * order numbers.
     */
    private List<CodeData>         mCodeList = new ArrayList<CodeData>();
    private CodeListAdapter        mCodeListAdapter;
    /**
     * Target position remembered by singLinkRm for onNewIntent; a value at or past the list size
     * means append.
     */
    private int                    mEditPosition;
    /**
     * Chooses insert (true) or replace (false) when the target position lies inside the list. The
     * edit menu sets it and the add button leaves it unchanged, but the add button targets the
     * list size, so the append branch is taken first.
     */
    private boolean                mInsertItem = false;
    /**
     * Button slot within the sub-remote, default 0; together with the sub-remote id it selects the
     * ButtonData row.
     */
    private int                    mButtonIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_button_stufy_layout);

        setBackVisible();
        mRmUnit = new RmUnit(RmtApplaction.mControlDevice, this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mButtonIndex = getIntent().getIntExtra("INTENT_INDEX", 0);

        findView();
        setListener();
        // Fills mCodeList before the adapter is created over that same list instance, so the first
        // rows need no extra refresh.
        queryData();
        mCodeListAdapter = new CodeListAdapter(this, 0, mCodeList);
        mButtonListView.setAdapter(mCodeListAdapter);
    }

    /**
     * Looks up the button by sub-remote id and index. When none exists, mButtonData stays null,
     * the list stays empty, and the save task creates the button later. A SQLException is only
     * printed, which leaves the same empty state.
     */
    private void queryData() {
        
        try {
            if( mButtonDataDao == null ){
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            mButtonData = mButtonDataDao.queryButtonBySubId(mSubIRTableData.getId(), mButtonIndex);
            
            if( mButtonData != null ) {
                if( mCodeDataDao == null ) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                mCodeList.addAll(mCodeDataDao.queryCodeByButtonId(mButtonData.getId()));
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {

                // Saving runs off the UI thread; see SaveGroupButtonTask.
                new SaveGroupButtonTask().execute();

            }
        });
        
        mAddButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Passing the current size as the position makes every path append, e.g. with 3
                // codes the new one goes to index 3.
                selectCodeFromDialog(mCodeList.size());
            }
        });
    }

    /**
     * Receives a code chosen in SelectSubRmListActivity. Only its name and IR code are copied into
     * a new CodeData, so the source's id, order, button id and delay are not carried over.
     * Placement follows mEditPosition and mInsertItem.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CodeData codeData = (CodeData) intent.getSerializableExtra("INTENT_CODE_DATA");
        if( codeData != null ){
            CodeData data = new CodeData();
            data.setName(codeData.getName());
            data.setIrCode(codeData.getIrCode());
            if( mEditPosition >= mCodeList.size() ){
                mCodeList.add(data);
            }else{
                if( mInsertItem ) {
                    mCodeList.add(mEditPosition, data);
                }else{
                    mCodeList.set(mEditPosition, data);
                }
            }
        }
        
        // Refreshes even when the intent carried no code.
        mCodeListAdapter.notifyDataSetChanged();
    }
    
    private void findView(){
        mAddButton = (Button) findViewById(R.id.btn_add_button);
        
        mButtonListView = (ListView) findViewById(R.id.button_listview);
    }
    
    /**
     * Renders the codes as an alternating timeline. Even positions use the right-side layout and
     * odd positions the left-side one, and two view types are reported so recycled rows get a
     * matching holder.
     */
    class CodeListAdapter extends ArrayAdapter<CodeData> {
        private final int LEFT = 1;
        private final int RIGHT = 0;
        
        public CodeListAdapter(Context context, int resource,
                List<CodeData> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever items are inserted or removed.
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            if( position % 2 == 0){
                return RIGHT;
            }else {
                return LEFT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {
                case RIGHT:
                    ViewRightHolder holder1;
                    if (convertView == null) {
                        holder1 = new ViewRightHolder();
                        convertView = getLayoutInflater().inflate(R.layout.scene_right_item_layout, parent, false);
                        holder1.sceneItemName = (TextView) convertView.findViewById(R.id.scene_item_name);
                        holder1.sceneItemTime = (TextView) convertView.findViewById(R.id.scene_item_time);
                        holder1.topPoint = (ImageView) convertView.findViewById(R.id.point_top);
                        
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (ViewRightHolder) convertView.getTag();
                    }
                    
                    // The first item shows the top marker and hides its delay. Its delay is forced
                    // to 0 each time it is drawn, so a code moved to the front loses its delay.
                    if(position == 0){
                        holder1.topPoint.setVisibility(View.VISIBLE);
                        getItem(position).setDelay(0);
                        holder1.sceneItemTime.setVisibility(View.GONE);
                    }else{
                        holder1.topPoint.setVisibility(View.GONE);
                        holder1.sceneItemTime.setVisibility(View.VISIBLE);
                    }
                    
                    // Delays are held in milliseconds and shown as seconds, e.g. 1500 is shown as
                    // 1.5.
                    holder1.sceneItemTime.setText(getString(R.string.format_scene_time, getItem(position).getDelay()/1000f));
                    
                    
                    holder1.sceneItemName.setText(getItem(position).getName());
                    
                    // Listeners are reattached on every bind so a recycled row acts on its current
                    // position.
                    holder1.sceneItemName.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            
                            showEidtItem(position);
                        }
                    });
                    
                    holder1.sceneItemTime.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            showEidtTimeAlert(position);
                            
                        }
                    });

                    return convertView;
                case LEFT:
                    ViewLeftHolder holder2;
                    if (convertView == null) {
                        holder2 = new ViewLeftHolder();
                        convertView = getLayoutInflater().inflate(R.layout.scene_left_item_layout, parent,false);

                        holder2.sceneItemName = (TextView) convertView.findViewById(R.id.scene_item_name);
                        holder2.sceneItemTime = (TextView) convertView.findViewById(R.id.scene_item_time);

                        convertView.setTag(holder2);
                    } else {
                        holder2 = (ViewLeftHolder) convertView.getTag();
                    }
                    
                    holder2.sceneItemTime.setText(getString(R.string.format_scene_time, getItem(position).getDelay()/1000f));
                    holder2.sceneItemName.setText(getItem(position).getName());
                                        
                    holder2.sceneItemName.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            
                            showEidtItem(position);
                        }
                    });
                    
                    holder2.sceneItemTime.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            showEidtTimeAlert(position);
                            
                        }
                    });

                    return convertView;
                default:
                    break;
            }
            return convertView;
        }
        
        /**
         * Opens a time picker seeded with the item's delay in seconds. The returned string is
         * parsed as seconds and stored as whole milliseconds, e.g. "2.5" gives 2500.
         */
        private void showEidtTimeAlert(final int position) {
            BLTimerAlert.showAlert(RmGroupButtonStudyActivity.this, R.drawable.dialog_timer_icon, getItem(position).getDelay()/1000f, 0f, 60.5f, 0.5f, R.string.select_scene_space_time, R.string.format_second, new BLTimerAlert.OnAlertClick(){

                @Override
                public void onClick(String value) {
                    float f = Float.parseFloat(value);
                    getItem(position).setDelay((int) (f*1000));
                    notifyDataSetChanged();
                }});
        }

        private void showEidtItem(final int position) {
            
            // Menu indexes follow the order of group_button_edit_array.
            BLListAlert.showAlert(RmGroupButtonStudyActivity.this, getString(R.string.scene_edit_hint), getResources().getStringArray(R.array.group_button_edit_array), null, new BLListAlert.OnAlertSelectId() {
                
                @Override
                public void onClick(int whichButton) {
                    switch (whichButton) {
                        // edit item name
                        case 0:
                            editItemName(mCodeList.get(position));
                            break;
                            // Insert item before the position
                        case 1:
                            mInsertItem = true;
                            selectCodeFromDialog(position);
                            break;
                        // Replace the code at the position
                        case 2:
                            mInsertItem = false;
                            selectCodeFromDialog(position);
                            
                            break;
                        // Removes the item; later items shift down one position.
                        case 3:
                            
                            mCodeList.remove(position);
                            mCodeListAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }, null);
        }
    }
    
    class ViewRightHolder {
        TextView sceneItemName;
        TextView sceneItemTime;
        ImageView topPoint;
    }

    class ViewLeftHolder {
        TextView sceneItemName;
        TextView sceneItemTime;
    }
    
    /**
     * Renames the CodeData in place; the change reaches the database only when the button is
     * saved.
     */
    private void editItemName(final CodeData data) {
        BLAlert.showEditAlert(this, R.string.input_order_name_hint, data.getName(), new BLAlert.OnAlertClick() {
            
            @Override
            public void onClick(String value) {
                data.setName(value);
                mCodeListAdapter.notifyDataSetChanged();
            }
        }).show();
    }
    
    /**
     * Offers two sources for the code at postion: index 0 learns a new code from the device, index
     * 1 picks one from another remote. Other indexes do nothing.
     */
    private void selectCodeFromDialog(final int postion) {
        
        BLListAlert.showAlert(this, null, getResources().getStringArray(R.array.stduy_code_array), "", new BLListAlert.OnAlertSelectId(){

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0: 
                        studyCode(postion);
                        break;
                    case 1:
                        singLinkRm(postion);
                        break;
                }            
            }} , null).show();
    }
    
    /**
     * Puts the controlled device into learning mode. When the callback delivers result.data, the
     * code is placed by the same append, insert or replace rules as onNewIntent, but postion is
     * used directly.
     */
    private void studyCode(final int postion) {
        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onPostExecute(SendDataResultInfo result) {
                if( postion >= mCodeList.size() ){
                    CodeData data = new CodeData();
                    data.setIrCode(result.data);
                    // New items get a numbered default name from format_button using postion + 1,
                    // e.g. position 2 is labelled with 3.
                    data.setName(getString(R.string.format_button, postion + 1));
                    mCodeList.add(data);
                } else if( mInsertItem ){
                    CodeData data = new CodeData();
                    data.setIrCode(result.data);
                    data.setName(getString(R.string.format_button, postion + 1));
                    mCodeList.add(postion, data);
                }else{
                    // Replacing keeps the item's name and delay and swaps only the IR code.
                    mCodeList.get(postion).setIrCode(result.data);
                }
                mCodeListAdapter.notifyDataSetChanged();

            }
        });
        
    }
    
    /**
     * Stores the target position for onNewIntent and opens SelectSubRmListActivity with the
     * controlled device and an edit flag. The chosen code arrives through onNewIntent, not through
     * a result callback.
     */
    private void singLinkRm(int postion) {
        mEditPosition = postion;
        Intent intent = new Intent();
        intent.putExtra("INTENT_DEVICE", RmtApplaction.mControlDevice);
        intent.putExtra("INTENT_EDIT_BUTTON", true);
        intent.setClass(RmGroupButtonStudyActivity.this, SelectSubRmListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
    
    
    /**
     * Saves the button and its code sequence off the UI thread behind a non-cancelable progress
     * dialog, and reports the outcome through mSaved.
     */
    class SaveGroupButtonTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog myProgressDialog;

        private boolean mSaved;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog
                    .createDialog(RmGroupButtonStudyActivity.this);
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
            
        }
        
        @Override
        protected Void doInBackground(Void... params) {

            try {
                CodeDataDao tableDataDao = new CodeDataDao(getHelper());
                
                // A button that does not exist yet is created first. Its id is the last id in the
                // queryForAll list plus one, or 1 for an empty table; e.g. a last id of 7 gives 8
                // and the background name icon_8.png.
                if( mButtonData == null ){
                    ButtonDataDao buttonDataDao  = new ButtonDataDao(getHelper());
                    mButtonData = new ButtonData();
                    List<ButtonData> buttonList = buttonDataDao.queryForAll();
                    if( buttonList == null || buttonList.isEmpty() ){
                        mButtonData.setId(1);
                    }else{
                        mButtonData.setId(buttonList.get(buttonList.size() - 1).getId() + 1);
                    }
                    
                    mButtonData.setName(getString(R.string.custom));
                    mButtonData.setIndex(mButtonIndex);
                    mButtonData.setSubIRId(mSubIRTableData.getId());
                    mButtonData.setBackground("icon_" + mButtonData.getId() + ".png");
                    buttonDataDao.createOrUpdate(mButtonData);
                }
                // All stored codes of the button are deleted and the current list is written back,
                // so each order number equals its list index: the item at index 0 gets order 0.
                tableDataDao.deleteCodeByButtonId(mButtonData.getId());
                
                for(int i=0; i<mCodeList.size(); i++){
                    CodeData codeData = mCodeList.get(i);
                    codeData.setOrder(i);
                    codeData.setButtonId(mButtonData.getId());
                    tableDataDao.createOrUpdate(codeData);
                } 
                mSaved = true;
                           
            } catch (Exception e2) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On success the screen is closed before the toast is shown; on any exception mSaved
            // stayed false and the failure toast appears.
            myProgressDialog.dismiss();
            if (mSaved) {
                back();
                CommonUnit.toastShow(RmGroupButtonStudyActivity.this, R.string.save_success);
            } else {
                CommonUnit.toastShow(RmGroupButtonStudyActivity.this, R.string.save_fail);
            }
        }
    }
}
