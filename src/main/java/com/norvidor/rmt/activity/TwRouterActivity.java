/*
 * Lists every stored scene and, when one is tapped, uploads it to the current control device as an
 * "addscene" message. UploadSceneTask reads the scene's content rows, looks up each row's device,
 * and builds one code entry and one status entry per row, paired by subindex. The finished
 * AddSceneParam is serialized with getByte and passed to RmtApplaction.mBlNetworkUnit for
 * RmtApplaction.mControlDevice's MAC. The database reads and the send happen in doInBackground,
 * away from the UI thread.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.net.data.AddSceneCodeInfo;
import com.norvidor.rmt.net.data.AddSceneParam;
import com.norvidor.rmt.net.data.AddSceneStatusInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TwRouterActivity extends TitleActivity {

    private ListView                   mSceneListView;
    /**
     * Loaded once in onCreate and used directly as the adapter's list, so list positions map
     * straight to scenes.
     */
    private ArrayList<SceneData>       mSceneList = new ArrayList<SceneData>();

    class UploadSceneTask extends AsyncTask<SceneData, Void, Void>{

        /**
         * Only params[0] is used. Nothing is sent when the scene has too many rows or a query
         * throws, and the task returns null either way without reporting the outcome.
         */
        @Override
        protected Void doInBackground(SceneData... params) {
            BLNetworkDataParse instance = BLNetworkDataParse.getInstance();
            AddSceneParam param = new AddSceneParam();
            param.setCommand("addscene");
            // Each code entry copies this value through param.getIndex(), so all entries in one
            // upload share index 0.
            param.setIndex(0);
            param.setName(params[0].getName());
            List<AddSceneStatusInfo> statusInfoList = new ArrayList<AddSceneStatusInfo>();
            List<AddSceneCodeInfo> codeInfoList = new ArrayList<AddSceneCodeInfo>();
            try {
                CodeDataDao codeDataDao = new CodeDataDao(getHelper());
                ManageDeviceDao deviceDao = new ManageDeviceDao(getHelper());
                SceneContentDataDao sceneContentDao = new SceneContentDataDao(getHelper());
                List<SceneContentData> contentList = sceneContentDao.querySceneContentBySceneId(params[0].getId());
                // scenes with more than 10 entries are not uploaded
                if(contentList.size() > 10){
                    return null;
                }
                // Row i gives subindex i to both its code and its status; a three-row scene yields
                // subindexes 0, 1 and 2 in each list.
                for( int i = 0; i < contentList.size(); i++){
                    ManageDevice device = deviceDao.queryForId( contentList.get(i).getDeviceId() );
                    AddSceneCodeInfo code = new AddSceneCodeInfo();
                    code.setIndex(param.getIndex());
                    code.setSubindex(i);
                    code.setDataType(1);
                    
                    AddSceneStatusInfo status = new AddSceneStatusInfo();
                    status.setSubindex(i);
                    status.setDelaytime(contentList.get(i).getDelay());
                    status.setMac(device.getDeviceMac());
                    status.setCmd(contentList.get(i).getName());
                    status.setDev_type(device.getDeviceType());
                    // The device type picks how the entry's action becomes command bytes. Types 0
                    // and 10001 use the action as a switch value; 10000 and 10002 use it as a
                    // button id whose first stored IR code is sent. A button with no stored code,
                    // or any other type, leaves the code without data.
                    if( device.getDeviceType() == 0 ){
                        code.setData(instance.BLSP1SwitchControlBytes((int)contentList.get(i).getAction()));
                        // Only types 0 and 10000 set a message type on the status; types 10001 and
                        // 10002 leave it unset.
                        status.setMsg_type(102);
                    }else if( device.getDeviceType() == 10000){
                        status.setMsg_type(101);
                        List<CodeData> codes = codeDataDao.queryCodeByButtonId( contentList.get(i).getAction());
                        if( !codes.isEmpty() ){
                            code.setData( codes.get(0).getIrCode());
                        }
                    }else if( device.getDeviceType() == 10001){
                        code.setData(instance.BLSP2SwitchControlBytes((int)contentList.get(i).getAction()));
                    }else if( device.getDeviceType() == 10002 ){
                        List<CodeData> codes = codeDataDao.queryCodeByButtonId(contentList.get(i).getAction());
                        if( !codes.isEmpty() ){
                            BLRM2Irda bl = new BLRM2Irda();
                            bl.irda = codes.get(0).getIrCode();
                            code.setData(instance.BLRM2IrdaSendBytes(bl));
                        }
                    }
                    // Both entries are added even when no data was set, so the two lists always
                    // hold one entry per row, in row order.
                    codeInfoList.add(code);
                    statusInfoList.add(status);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
            // The lists are attached only after every row was read without a database error.
            param.setStatus(statusInfoList);
            param.setCode(codeInfoList);
            // Runs on the task's worker thread and reads the control device at the time of
            // sending.
            RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(), param.getByte(param), 1, (byte) 0x03, (byte) 0x03);
            return null;
        }
        
    }
    
    
    private void findView(){
        mSceneListView = (ListView) findViewById(R.id.listview);
    }
    
    private void querAllScene() {
        try {
            SceneDataDao sceneDao = new SceneDataDao(getHelper());
            // addAll appends, so a second call would list each scene twice; if the query throws,
            // the list stays as it was.
            mSceneList.addAll(sceneDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    
    private void setListener(){
        mSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes mSceneList, which the adapter shows directly, so the tapped row
                // and the uploaded scene match. Each tap starts its own task.
                new UploadSceneTask().execute(mSceneList.get(position));
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_router_layout);
        setBackVisible();
        findView();
        setListener();
        querAllScene();
        // ArrayAdapter shows each SceneData through its toString. The scenes are loaded before
        // this line, so the list shows them with no notifyDataSetChanged.
        mSceneListView.setAdapter(new ArrayAdapter<SceneData>(this, android.R.layout.simple_list_item_1,mSceneList));
    }
}
