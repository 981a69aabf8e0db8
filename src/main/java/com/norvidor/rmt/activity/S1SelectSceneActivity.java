/*
 * Lets the user pick stored scenes to attach to a cloud rule received in the "INTENT_ACTION"
 * extra, and returns the edited rule under the same key when Save is tapped. onCreate loads every
 * scene, keeps those that sceneExistV1DeciveAndGroupButton accepts and that the rule does not
 * already hold, and shows them above a list of the scenes already chosen. Tapping an available
 * scene turns each of its content rows into a device command through checkOutCommand and
 * addDevicelCommmad, appends the result to the rule, and moves the scene between the two lists.
 * The DAOs, both lists and the sorted order list are shared state that queryScene and
 * initOrderList fill before any tap.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.net.data.S1CommandDevicelInfo;
import com.norvidor.rmt.net.data.S1CommandSceneInfo;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class S1SelectSceneActivity extends TitleActivity{

	/**
	 * Rule being edited. addSceneToIfttt changes it in place, and the Save button sends the whole
	 * object back.
	 */
	private S1CloudIftttInfo mCloudIftttInfo;
	private ListView mSceneListView;
	private ListView mSelectSceneListView;
	/**
	 * Scenes still offered for selection. It backs mSceneAdapter, so items removed here leave the
	 * upper list after notifyDataSetChanged.
	 */
	private List<SceneData> mSceneDataList = new ArrayList<SceneData>();
	private ManageDeviceDao mManageDeviceDao;
	private SceneContentDataDao mSceneContentDataDao;
	private CodeDataDao mCodeDataDao;
	private SceneAdapter mSceneAdapter;
	private SelectSceneAdapter mSelectSceneAdapter;
	/**
	 * Orders of every device and scene command in the rule, kept ascending so the last element is
	 * the largest.
	 */
	private List<Integer> mOrderList = new ArrayList<Integer>();
	/**
	 * The call order matters. queryScene creates the DAOs and fills mSceneDataList, and
	 * initOrderList reads the rule, before the adapters wrap those lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s1_select_scene_layout);
		setTitle(R.string.scene_name, R.color.white);
		setBackVisible(R.drawable.back_white, R.color.white);
		setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
		
		mCloudIftttInfo = (S1CloudIftttInfo) getIntent().getSerializableExtra("INTENT_ACTION");

		queryScene();
		initOrderList();
		findView();
		setListener();
		
		// This adapter wraps the rule's own scene command list, so scenes that addSceneToIfttt
		// appends to it appear here once the adapter is notified.
		mSelectSceneAdapter = new SelectSceneAdapter(this, mCloudIftttInfo.getCommandInfo().getSceneCommandList());
		mSceneAdapter = new SceneAdapter(this, mSceneDataList);
		
		mSceneListView.setAdapter(mSceneAdapter);
		mSelectSceneListView.setAdapter(mSelectSceneAdapter);
	}
	
	/**
	 * Builds the DAOs that the tap path uses later and fills mSceneDataList with scenes that pass
	 * the content check and are not yet in the rule. An SQLException is only printed, and the list
	 * keeps whatever was added before it.
	 */
	private void queryScene(){
		try {
			SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
			mManageDeviceDao = new ManageDeviceDao(getHelper());
			mSceneContentDataDao = new SceneContentDataDao(getHelper());
			mCodeDataDao = new CodeDataDao(getHelper());
		
			List<SceneData> sceneData = sceneDataDao.queryForAll();
			for (int i = 0; i < sceneData.size(); i++) {
				SceneData data = sceneData.get(i);
				// The DAO fields must be set before this call, because the check queries scene
				// contents, devices and codes through them.
				if(!sceneExistV1DeciveAndGroupButton(data)){
					if(!isSelectScene(data))
						mSceneDataList.add(data);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when a scene command in the rule already has this scene's id, so no scene is offered
	 * twice.
	 */
	private boolean isSelectScene(SceneData data){
		for (S1CommandSceneInfo sceneCommandInfo : mCloudIftttInfo.getCommandInfo().getSceneCommandList()) {
			if(sceneCommandInfo.getId() == data.getId())
				return true;
		}
		return false;
	}
	
	private void findView(){
		mSceneListView = (ListView) findViewById(R.id.scene_lsit);
		mSelectSceneListView = (ListView) findViewById(R.id.select_scene_lsit);
	}
	
	private void setListener(){
		mSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mSceneDataList directly because mSceneAdapter is backed by that
				// same list.
				addSceneToIfttt(mSceneDataList.get(position));
			}
		});
		
		setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// The result carries the same rule object that taps have appended to.
				Intent intent = new Intent();
				intent.putExtra("INTENT_ACTION", mCloudIftttInfo);
				setResult(RESULT_OK, intent);
				back();
			}
		});
	}
	
	/**
	 * Converts one scene into a scene command and moves it from the available list to the selected
	 * list. A scene with no content rows or more than 8 is refused with a toast, and nothing
	 * changes.
	 */
	private void addSceneToIfttt(SceneData sceneData){
		S1CommandSceneInfo sceneCommandInfo;
		try {
			List<SceneContentData> list = mSceneContentDataDao.querySceneContentBySceneId(sceneData.getId());
			if(list.isEmpty()){
				CommonUnit.toastShow(this, R.string.scene_null_content);
				return;
			}
			if(list.size() > 8){
				CommonUnit.toastShow(this, R.string.scene_content_too_much);
				return;
			}
			
			sceneCommandInfo = new S1CommandSceneInfo();
			sceneCommandInfo.setName(sceneData.getName());
			sceneCommandInfo.setId(sceneData.getId());
			// The new scene takes one past the largest order in the sorted mOrderList, so it sorts
			// after every device and scene command, including scenes added on this screen. With
			// orders 0, 2 and 5 it gets 6; with no commands it gets 0.
			int order = mOrderList.isEmpty()?0:(mOrderList.get(mOrderList.size() -1 ) + 1);
			sceneCommandInfo.setOrder(order);
			List<S1CommandDevicelInfo> s1CommandDevicelInfos = new ArrayList<S1CommandDevicelInfo>();
			// A content row gives null when its device is gone or its type has no conversion, and
			// that row is dropped. The command list can then be shorter than the scene, or even
			// empty.
			for (SceneContentData sceneContentData : list) {
				S1CommandDevicelInfo commandDevicelInfo = checkOutCommand(sceneContentData);
				if(commandDevicelInfo != null)
					s1CommandDevicelInfos.add(commandDevicelInfo);
				
			}
			sceneCommandInfo.setContent(s1CommandDevicelInfos);
			mCloudIftttInfo.getCommandInfo().getSceneCommandList().add(sceneCommandInfo);
			// The new order exceeds every stored order, so appending keeps mOrderList sorted
			// without sorting it again.
			mOrderList.add(order);
		
			// Removal is by object and takes the same instance that the click handler read from
			// this list.
			mSceneDataList.remove(sceneData);
			mSceneAdapter.notifyDataSetChanged();
			mSelectSceneAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the command bytes for one content row from its device's type and stored action, then
	 * wraps them with device details in addDevicelCommmad. It returns null when the device row is
	 * missing, when the type matches no branch, or when an infrared button does not have exactly
	 * one code. An SQLException from the lookups passes to the caller.
	 */
	public S1CommandDevicelInfo checkOutCommand(SceneContentData sceneContentData) throws SQLException{
		BLNetworkDataParse dataParse = BLNetworkDataParse.getInstance();
		ManageDevice device = mManageDeviceDao.queryForId(sceneContentData.getDeviceId());
		if(device == null)
			return null;
		
		//switch sockets
		if(device.getDeviceType() == 10001|| device.getDeviceType() == 10009
				|| device.getDeviceType() == 10010 || device.getDeviceType() == 10016
						|| device.getDeviceType() == 10024 ){
			// The action is cast to int and passed as the switch state for the control bytes.
			return addDevicelCommmad(device, sceneContentData, dataParse.BLSP2SwitchControlBytes((int)sceneContentData.getAction()));
			
		}
		
		//infrared remote
		if(device.getDeviceType() == 10002){
			List<CodeData> codeList =  mCodeDataDao.queryCodeByButtonId(sceneContentData.getAction());
			// Exactly one stored code is required. Zero codes or several codes give null.
			if(codeList.size() == 1){
				byte[] sendData = codeList.get(0).getIrCode();
				BLRM2Irda sendIrDa = new BLRM2Irda();
				sendIrDa.irda = sendData;
				return addDevicelCommmad(device, sceneContentData, dataParse.BLRM2IrdaSendBytes(sendIrDa));	
			}
			return null;
		}
		
		if(device.getDeviceType() == 45 || device.getDeviceType() == 20045){//dooya
			  byte [] cmdBuff;
		      // Action 1 selects the first dooya operation, and every other action, including 0,
		      // selects the second. The control bytes are then wrapped for sending with the device
		      // password, type and MAC.
		      if(sceneContentData.getAction() == 1){
		        	cmdBuff = dataParse.dooyaControl(1, 0);
		      }else{
		        	cmdBuff = dataParse.dooyaControl(2, 0);
		      }
			byte[] sendBuff =  dataParse.sendV1Device(device.getDevicePassword(), 101, device.getDeviceType(), device.getDeviceMac(), cmdBuff);
			return addDevicelCommmad(device, sceneContentData, sendBuff);	
		}
		
		//honeywell switches
		if(device.getDeviceType() == 10011 || device.getDeviceType() == 10012){
			BLHoneyWellDataParse dataParse2 = new BLHoneyWellDataParse();
			byte [] cmdBuff;
            // Actions 0 to 5 map to the arguments (action / 2, action % 2), so action 3 gives (1,
            // 1) and action 4 gives (2, 0). Any other action, negative or above 5, falls to (2,
            // 1). Unlike the dooya branch, this buffer is sent without the sendV1Device wrapping.
            if(sceneContentData.getAction() == 0){
              cmdBuff = dataParse2.honyWellSwitchControl(0, 0);
            }else if(sceneContentData.getAction() == 1){
              cmdBuff = dataParse2.honyWellSwitchControl(0, 1);
            }else if(sceneContentData.getAction() == 2){
                cmdBuff = dataParse2.honyWellSwitchControl(1, 0);
            }else if(sceneContentData.getAction() == 3){
                cmdBuff = dataParse2.honyWellSwitchControl(1, 1);
            }else if(sceneContentData.getAction() == 4){
                cmdBuff = dataParse2.honyWellSwitchControl(2, 0);
            }else{
                cmdBuff = dataParse2.honyWellSwitchControl(2, 1);
            }
			return addDevicelCommmad(device, sceneContentData, cmdBuff);	
		}
		
		//M1 player
		if(device.getDeviceType() == 10015){
			byte[] sendByte;
	        // A non-negative action is sent as a play source value, so action 2 sends value 2. A
	        // negative action sends the pause key instead.
	        if(sceneContentData.getAction() >= 0){
	        	M1PlaySourceParam playSource = new M1PlaySourceParam();
	        	int value = (int)sceneContentData.getAction();
	            playSource.setValue(value);
	            sendByte = JSONScoketAccessor.getSendByte(playSource);
	        }else{
	            M1KeyParam keyParam = new M1KeyParam();
	            keyParam.setValue(M1Constat.KEY.PAUSE);
	            sendByte = JSONScoketAccessor.getSendByte(keyParam);
	        }
	        return addDevicelCommmad(device, sceneContentData, sendByte);
		}
		return null;
	}
	
	/**
	 * Fills a device command from the raw bytes and the device row, and passes both the command
	 * bytes and the public key through CommonUnit.parseData. Delay and order come from the content
	 * row, so each inner command keeps its place within the scene.
	 */
	private S1CommandDevicelInfo addDevicelCommmad(ManageDevice device, SceneContentData sceneContentData, byte[] command){
		S1CommandDevicelInfo commandDevicelInfo = new S1CommandDevicelInfo();
		commandDevicelInfo.setCommand(CommonUnit.parseData(command));
		commandDevicelInfo.setDelay(sceneContentData.getDelay());
		commandDevicelInfo.setDeviceType(device.getDeviceType());
		commandDevicelInfo.setOrder(sceneContentData.getOrder());
		commandDevicelInfo.setMac(device.getDeviceMac());
		commandDevicelInfo.setTerminalId(device.getTerminalId());
		commandDevicelInfo.setPublicKey(CommonUnit.parseData(device.getPublicKey()));
		return commandDevicelInfo;
	}
	
	/**
	 * Collects the orders of both device and scene commands, duplicates included, and sorts them
	 * so addSceneToIfttt can read the maximum from the end.
	 */
	private void initOrderList(){
		mOrderList.clear();
		for (S1CommandDevicelInfo deviceCommandInfo : mCloudIftttInfo.getCommandInfo().getDeviceCommandList()) {
			mOrderList.add(deviceCommandInfo.getOrder());
		}
		for (S1CommandSceneInfo sceneCommandInfo : mCloudIftttInfo.getCommandInfo().getSceneCommandList()) {
			mOrderList.add(sceneCommandInfo.getOrder());
		}
		Collections.sort(mOrderList);
	}
	
	/**
	 * Rows for mSceneDataList. Both adapters pass resource id 0 to ArrayAdapter and override
	 * getView, so the base class never inflates a row itself.
	 */
	class SceneAdapter extends ArrayAdapter<SceneData>{
		
		class ViewHolder{
			ImageView sceneIcon;
			TextView sceneName;
			 ImageView selectIcon;
		}
		
        private LayoutInflater mInflater;
        private BitmapUtils mBitmapUtils;
        
    	public SceneAdapter(Context context, List<SceneData> objects) {
    		super(context, 0, 0, objects);
    		mInflater = LayoutInflater.from(context);
    		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		// A recycled row already holds its views in its tag, so findViewById runs only when a
    		// row is first inflated.
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = mInflater.inflate(R.layout.cloud_scene_list_item_layout, null);
    			holder.sceneIcon = (ImageView) convertView.findViewById(R.id.scene_icon);
    			holder.sceneName = (TextView) convertView.findViewById(R.id.scene_name);
    			holder.selectIcon = (ImageView) convertView.findViewById(R.id.icon_select);
    			convertView.setTag(holder);
    		}else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		holder.sceneName.setText(getItem(position).getName());
    		// Icons load from Settings.SCENE_ICON_PATH as "scene_<id>.png", so scene 7 uses
    		// scene_7.png. On success the bitmap is cut to a circle and set as the view
    		// background, and a failed load changes nothing.
    		mBitmapUtils.display(holder.sceneIcon, Settings.SCENE_ICON_PATH + File.separator + "scene_" + getItem(position).getId()+".png", new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					 container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					
				}
			});
    		
    		return convertView;
    	}
    }
	
	/**
	 * Uses the same row layout and icon loading as SceneAdapter, but its items are the rule's
	 * scene commands. Each is matched to its icon file by the command's id, which addSceneToIfttt
	 * copies from the scene.
	 */
	class SelectSceneAdapter extends ArrayAdapter<S1CommandSceneInfo>{
		
		class ViewHolder{
			ImageView sceneIcon;
			TextView sceneName;
			ImageView selectIcon;
		}
		
        private LayoutInflater mInflater;
        private BitmapUtils mBitmapUtils;
        
    	public SelectSceneAdapter(Context context, List<S1CommandSceneInfo> objects) {
    		super(context, 0, 0, objects);
    		mInflater = LayoutInflater.from(context);
    		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = mInflater.inflate(R.layout.cloud_scene_list_item_layout, null);
    			holder.sceneIcon = (ImageView) convertView.findViewById(R.id.scene_icon);
    			holder.sceneName = (TextView) convertView.findViewById(R.id.scene_name);
    			holder.selectIcon = (ImageView) convertView.findViewById(R.id.icon_select);
    			convertView.setTag(holder);
    		}else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		holder.sceneName.setText(getItem(position).getName());
    		mBitmapUtils.display(holder.sceneIcon, Settings.SCENE_ICON_PATH + File.separator + "scene_" + getItem(position).getId()+".png", new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					 container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					
				}
			});
    		
    		return convertView;
    	}
    }

	/**
	 * Returns true for scenes that can't be added: empty scenes, scenes with unknown or V1 devices,
	 * and scenes whose infrared buttons carry no code or several codes.
	 */
	public boolean sceneExistV1DeciveAndGroupButton(SceneData sceneData) {
		// The device for each content row is fetched, and a missing device or one of the listed
		// types ends the check at once with true. If any query throws, the trace is printed and
		// the scene counts as addable.
		try {
			List<SceneContentData> allSceneContentData = mSceneContentDataDao.querySceneContentBySceneId(sceneData.getId());
			if (allSceneContentData.isEmpty()) {
				return true;
			}
			for (SceneContentData sceneContentData : allSceneContentData) {
				ManageDevice manageDevice = mManageDeviceDao.queryForId(sceneContentData.getDeviceId());
				if (manageDevice == null || manageDevice.getDeviceType() == 0x2710 ||
						manageDevice.getDeviceType() == 0x0000) {
					return true;
				}
				if (manageDevice.getDeviceType() == 10002 || manageDevice.getDeviceType() == 0x2710) {
					List<CodeData> codeDatas = mCodeDataDao.queryCodeByButtonId(sceneContentData.getAction());
					// A button with no stored code, or with more than one code, rules the
					// scene out. checkOutCommand needs exactly one code.
					if (codeDatas == null || codeDatas.isEmpty()) {
						return true;
					}
					if (codeDatas.size() > 1) {
						return true;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only when every content row passed the checks, or when a query threw.
		return false;
	}
}
