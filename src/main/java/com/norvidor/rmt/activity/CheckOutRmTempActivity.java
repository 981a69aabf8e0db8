/*
 * Searches cloud remote templates by keyword and imports the chosen one as a new sub-remote of the
 * current control device. Typing schedules a delayed CheckOutTempTask whose result fills mTemList,
 * and TempAdapter draws the list from it. Tapping a row runs DownLoadTempTask, which fetches a .gz
 * or .zip file according to the template field and passes it to CloudAcSaveTask or ParseTempTask.
 * Each import task writes a SubIRTableData row, copies files under the device's MAC directory,
 * adds a shortcut through createShort and then opens RmMenuActivity.
 */
package com.norvidor.rmt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.datashare.JsonFileUnit;
import com.norvidor.rmt.datashare.ZipUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownLoadAccessser.OnProgressListener;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.DownLoadTempParam;
import com.norvidor.rmt.net.data.SearchRmTemResult;
import com.norvidor.rmt.net.data.SearchRmTemResult.CloudRmTempInfo;
import com.norvidor.rmt.net.data.SearchRmTempParam;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOutRmTempActivity extends BaseActivity{


	private EditText            mKeyView;
	private Button              mCancelButton;
	private ListView            mSearchListView;

	private JSONAccessor        mJsonAccessor;

	/**
	 * Reused for every search: each search sets only the keyword, while the timestamp is set once
	 * in onCreate.
	 */
	private SearchRmTempParam	  mSearchRmTempParam;

	private TempAdapter        mTempAdapter;
	private ManageDevice       mDevice;

	/**
	 * Backing list for TempAdapter and for row taps; it is replaced only in
	 * CheckOutTempTask.onPostExecute, which runs on the UI thread, before notifyDataSetChanged.
	 */
	private List<CloudRmTempInfo>  mTemList = new ArrayList<CloudRmTempInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_out_temp_layout);
		// Captured once and used by all tasks for the device id and for the MAC-named image
		// directory.
		mDevice 	 = RmtApplaction.mControlDevice;
		mJsonAccessor = new JSONAccessor(this, 2);
		mJsonAccessor.enableJsonLog(true);
		mSearchRmTempParam = new SearchRmTempParam();
		mSearchRmTempParam.setTimestamp(System.currentTimeMillis());
		findView();
		setListener();
		mTempAdapter = new TempAdapter();
		mSearchListView.setAdapter(mTempAdapter);
	}

	private void findView(){
		mKeyView       = (EditText)  findViewById(R.id.search_view);
		mCancelButton  = (Button) findViewById(R.id.btn_cancel);
		mSearchListView = (ListView) findViewById(R.id.temp_list);
	}

	private void setListener() {
		mCancelButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mKeyView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Removing the pending runnable before posting it again means only the last edit
				// in a 500 ms window starts a search; clearing the field starts none and keeps the
				// old results.
				if(mKeyView.getText().toString().length() >0){
					mCheckOutHandler.removeCallbacks(mCheckOutRunnable);
					mCheckOutHandler.postDelayed(mCheckOutRunnable, 500);
				}
			}
		});

		mSearchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mTemList directly, because the adapter's rows map
				// one-to-one onto it.
				DownLoadTempTask task = new DownLoadTempTask();
				task.execute(mTemList.get(position));
			}
		});
	}

	/**
	 * Built on the UI thread with the activity, so the runnable also runs there and starts the
	 * AsyncTask from the main thread.
	 */
	Handler mCheckOutHandler = new Handler();
	Runnable mCheckOutRunnable = new Runnable() {
		@Override
		public void run() {
			CheckOutTempTask task =new CheckOutTempTask();
			task.execute(mKeyView.getText().toString());
		}
	};
	
	class TempAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mTemList.size();
		}

		@Override
		public CloudRmTempInfo getItem(int position) {
			return mTemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row gets a holder; a recycled row reuses the holder stored in
			// its tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.check_out_temp_item_layout,null);
				holder.factory  = (TextView) convertView.findViewById(R.id.factory);
				holder.type   = (TextView) convertView.findViewById(R.id.type);
				holder.user     = (TextView) convertView.findViewById(R.id.user);
				holder.downCount = (TextView) convertView.findViewById(R.id.down_count);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.downCount.setText(getItem(position).getNum_download());
			holder.user.setText(getItem(position).getUser());
			// The factory view shows factory and type joined together, and the type view shows the
			// model.
			holder.factory.setText(getItem(position).getFactory() + getItem(position).getType());
			holder.type.setText(getItem(position).getModel());
			return convertView;
		}

		class ViewHolder{
			TextView factory;
			TextView downCount;
			TextView user;
			TextView type;
		}
	}

	class CheckOutTempTask extends AsyncTask<String, Void, SearchRmTemResult>{

		private String temp;
		@Override
		protected SearchRmTemResult doInBackground(String... params) {
			// Kept so onPostExecute can tell whether the field still holds the keyword this
			// request used.
			temp = params[0];
			mSearchRmTempParam.setKeyword(params[0]);
			mJsonAccessor.enableJsonLog(true);
			return mJsonAccessor.execute(mSearchRmTempParam.getUrlString(),null, SearchRmTemResult.class);
		}

		@Override
		protected void onPostExecute(SearchRmTemResult result) {
			super.onPostExecute(result);
			// Drops stale replies: if a search for "ab" returns after the text has become "abc",
			// the strings differ and the list is not touched.
			if(isFinishing() || !temp.equals(mKeyView.getText().toString())){
				return;
			}
			// Only code 200 replaces the list; a null or failed reply keeps the previous results.
			if(result != null  &&  result.getCode()==200){
				mTemList.clear();
				mTemList.addAll(result.getList());
				mTempAdapter.notifyDataSetChanged();
			}
		}
	}


	class DownLoadTempTask extends AsyncTask<CloudRmTempInfo, Integer, Boolean>{

		private DownLoadAccessser mDownLoadAccessser;
		private ProgressDialog progressDialog;

		private CloudRmTempInfo  cloudRmTempInfo;
		@Override
		protected void onPreExecute() {
			mDownLoadAccessser = new DownLoadAccessser(CheckOutRmTempActivity.this);
			progressDialog = new ProgressDialog(CheckOutRmTempActivity.this);
			// Horizontal style with max 100 matches the percentage values sent by publishProgress.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.down_data));
			progressDialog.setMax(100);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(CloudRmTempInfo... params) {
			cloudRmTempInfo  = params[0];
			DownloadParameter parameter = new DownloadParameter();
			// Template "0" selects the .gz paths and any other number the .zip paths;
			// onPostExecute repeats this test, so both must use the same file names.
			if(Integer.parseInt(cloudRmTempInfo.getTemplate())==0){
				parameter.setSaveFilePath(Settings.CACHE_PATH + File.separator + "temp.gz");
				parameter.setTempFilePath(Settings.TEMP_PATH + File.separator + "temp.gz");
			}else{
				parameter.setSaveFilePath(Settings.CACHE_PATH + File.separator + "temp.zip");
				parameter.setTempFilePath(Settings.TEMP_PATH + File.separator + "temp.zip");
			}
			mDownLoadAccessser.setOnProgressListener(new OnProgressListener() {

				@Override
				public void onProgress(long bytesDone, long bytesTotal) {
					// Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 25.
					publishProgress((int)((bytesDone*100)/bytesTotal));
				}
			}, 300);
			DownLoadTempParam downLoadTempParam = new DownLoadTempParam();
			downLoadTempParam.setPath(params[0].getPath());
			downLoadTempParam.setTimestamp(System.currentTimeMillis());
			Boolean result = mDownLoadAccessser.execute(downLoadTempParam.getUrlString(), parameter);
			// Sets the bar to full whether or not the download succeeded, just before the dialog
			// is dismissed.
			publishProgress(100);
			boolean isSuccess = false;
			// A null result from the accessor counts as failure.
			if(result != null && result){
				isSuccess = true;
			}
			return isSuccess;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if(result){
				if(Integer.parseInt(cloudRmTempInfo.getTemplate())==0){
					CloudAcSaveTask task = new CloudAcSaveTask();
					task.execute(Settings.CACHE_PATH + File.separator + "temp.gz");
				}else{
					ParseTempTask task = new ParseTempTask();
					task.execute(Settings.CACHE_PATH + File.separator + "temp.zip");
				}
			}else{
				CommonUnit.toastShow(CheckOutRmTempActivity.this, R.string.err_get_data_fial);
			}
			super.onPostExecute(result);
		}


	}

	class ParseTempTask extends AsyncTask<String, Void, Void>{

		MyProgressDialog progressDialog;
		SubIRTableData  mIrDevice;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(CheckOutRmTempActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.parse_data));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			//第一步解压。
			try {
				// The archive must contain a shareTemp directory holding jsonSubIr, phone_dpi,
				// jsonButton, one jsonIrCode file per button and an images folder.
				ZipUnit.upZipFile(params[0], Settings.TEMP_PATH);
				String shareTempDirectory = Settings.TEMP_PATH + File.separator +"shareTemp";
				String temp = FileUtils.getStringByFile(shareTempDirectory + File.separator+ "jsonSubIr");
				JSONObject jsonObject = new JSONObject(temp);
				//保存设备，图片，生成快捷键，解析按钮！
				mIrDevice = new SubIRTableData();
				SubIRTableDataDao ird = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> list = new ArrayList<SubIRTableData>();
				list.addAll(ird.queryAllorderById());
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(RmtApplaction.mControlDevice.getId());
				mIrDevice.setName(jsonObject.getString(JsonFileUnit.NAME));
				mIrDevice.setType(jsonObject.getInt(JsonFileUnit.TYPE));
				// New id is 1 for an empty table, otherwise the last row's id plus one, e.g. last
				// id 7 gives id 8 and icon "device_8.png".
				if(list.isEmpty()){
					mIrDevice.setId(1);
				}else{
					mIrDevice.setId(list.get(list.size()-1).getId()+1);
				}
				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");
				ird.createOrUpdate(mIrDevice);

				// childFile keeps the icon name from the JSON inside the extracted images folder.
				FileUtils.copyFile(childFile(shareTempDirectory+File.separator+"images", jsonObject.getString(JsonFileUnit.ICON)),
						new File(Settings.IR_DATA_PATH+File.separator+CheckOutRmTempActivity.this.mDevice.getDeviceMac()+File.separator+mIrDevice.getIcon()));
				//开始解按钮。
				parseButtonJsonToDB(shareTempDirectory,mIrDevice);
				createShort(mIrDevice);
			} catch (Exception e) {
				// Any failure is logged and clears mIrDevice, so onPostExecute shows an error
				// instead of opening RmMenuActivity.
				e.printStackTrace();
				mIrDevice = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(mIrDevice == null){
				CommonUnit.toastShow(CheckOutRmTempActivity.this, R.string.err_get_data_fial);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setClass(CheckOutRmTempActivity.this, RmMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	class CloudAcSaveTask extends AsyncTask<String, Void, Void>{

		private MyProgressDialog progressDialog;
		private SubIRTableData  mIrDevice;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(CheckOutRmTempActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.parse_data));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			//云端第一步保存模板。
			String path = Settings.IR_DATA_PATH+File.separator+mDevice.getDeviceMac();
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
				// mkdirs creates the ".nomedia" entry as a directory, not as a file.
				new File(path,".nomedia").mkdirs();
			}
			//生成设备，拷贝模板，拷贝图片，生成快捷健！
			try {
				SubIRTableDataDao ird = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> list = new ArrayList<SubIRTableData>();
				list.addAll(ird.queryAllorderById());
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mDevice.getId());
				// Cloud AC templates always take the first ir_array name and type 0.
				mIrDevice.setName(getResources().getStringArray(R.array.ir_array)[0]);
				mIrDevice.setType(0);
				if(list.isEmpty()){
					mIrDevice.setId(1);
				}else{
					mIrDevice.setId(list.get(list.size()-1).getId()+1);
				}
				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");
				CloudCodeDataDao codeDao = new CloudCodeDataDao(getHelper());
				CloudCodeData  codeData  = new CloudCodeData();
				// The code name "<id>.gz" matches the file copied into CON_CODE below, which ties
				// the CloudCodeData row to that file.
				codeData.setCodeName(String.valueOf(mIrDevice.getId())+".gz");
				codeData.setSubIRId(mIrDevice.getId());
				codeDao.createOrUpdate(codeData);
				ird.createOrUpdate(mIrDevice);
				FileUtils.copyFile(new File(params[0]), new File(Settings.CON_CODE+File.separator+mIrDevice.getId()+".gz"));
				// The icon is always the built-in AC drawable, saved under the icon name set
				// above.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ac);
				FileUtils.saveBitmapToFile(bitmap, path+File.separator+mIrDevice.getIcon());
				//快捷键创建
				createShort(mIrDevice);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setClass(CheckOutRmTempActivity.this, RmMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Resolves name under base and rejects any result outside it, e.g. "a.png" gives base/a.png,
	 * while "../a.png" resolves to base's parent and throws IOException; an empty name resolves to
	 * base itself and also throws.
	 */
	private static File childFile(String base, String name) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File file = new File(baseDir, name).getCanonicalFile();
		if (!file.getPath().startsWith(baseDir.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Registers a shortcut linking the control device to the new sub-remote; SQL errors are
	 * printed and not passed to the caller.
	 */
	private void createShort(SubIRTableData mIrDevice) {
		try {
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			shortcutDataDao.createShortcut(mDevice.getId(), mIrDevice.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the exported screen size and button list from path, scales button positions to this
	 * screen, copies each button's background image and stores buttons and their IR codes for
	 * mIrDevice. Any exception is printed and ends the import of the remaining buttons.
	 */
	public void parseButtonJsonToDB(String path,SubIRTableData mIrDevice) {
		try {
			String phoneData = FileUtils.getStringByFile(path + File.separator+ "phone_dpi" );
			JSONArray phonejArray = new JSONArray(phoneData);
			int p_h = 0;
			int p_w = 0;
			// When phone_dpi lists several entries, the last one sets the source screen size.
			for (int i = 0; i < phonejArray.length(); i++) {
				JSONObject tempObject = phonejArray.getJSONObject(i);
				p_h    = tempObject.getInt("window_h");
				p_w      = tempObject.getInt("window_w");
			}
			// Ratio of this screen to the exporting screen, e.g. a width of 1080 here and 720 in
			// the file gives 1.5, so x = 100 becomes 150.
			float scale_x       = Settings.P_WIDTH/((float)p_w);
			float scale_y       =Settings.P_HEIGHT/((float)p_h);
			String jsonButton = FileUtils.getStringByFile(path+File.separator+ "jsonButton");
			// 保销按键
			if (jsonButton != null) {
				ButtonDataDao buttonData = new ButtonDataDao(getHelper());
				CodeDataDao codeData = new CodeDataDao(getHelper());
				JSONArray yaoArray = new JSONArray(jsonButton);
				JSONObject object;
				ButtonData data;
				List<ButtonData> allbuttonData = new ArrayList<ButtonData>();
				List<CodeData> allCodeData = new ArrayList<CodeData>();
				List<ButtonData> list = buttonData.queryForAll();
				// The first new button id is 1 when queryForAll returns nothing, otherwise the
				// last returned row's id plus one; buttons then take consecutive ids id+i.
				long id = 1;
				if(!list.isEmpty()){
					id = list.get(list.size()-1).getId()+1;
				}
				for (int i = 0; i < yaoArray.length(); i++) {
					object = yaoArray.getJSONObject(i);
					data = new ButtonData();
					data.setSubIRId(mIrDevice.getId());
					data.setIndex(object.getInt(JsonFileUnit.INDEX));
					data.setName(object.getString(JsonFileUnit.NAME));
					data.setX(Float.parseFloat(object.getString(JsonFileUnit.X))*scale_x);
					data.setY(Float.parseFloat(object.getString(JsonFileUnit.Y))*scale_y);
					data.setType(object.getInt(JsonFileUnit.TYPE));
					data.setOrder(object.getInt(JsonFileUnit.ORDER));
					data.setBackground(object.getString(JsonFileUnit.BACK_GROUND));
					data.setId(id+i);
					allbuttonData.add(data);
					// Both source and target go through childFile, so the background name cannot
					// lead outside the images folder or the device's MAC directory.
					FileUtils.copyFile(childFile(path+File.separator+"images", data.getBackground()), 
							childFile(Settings.IR_DATA_PATH+File.separator+ mDevice.getDeviceMac(), data.getBackground()));

					// Code files are named after the button's id in the JSON, not the new database
					// id given to it above.
					JSONArray codeArray = new JSONArray(FileUtils.getStringByFile(path+File.separator+ "jsonIrCode"+object.getLong(JsonFileUnit.ID)));
					for(int j = 0;j<codeArray.length();j++){
						JSONObject codeObject = codeArray.getJSONObject(j);
						CodeData  codeData_temp = new CodeData();
						codeData_temp.setName(codeObject.getString(JsonFileUnit.NAME));
						codeData_temp.setOrder(codeObject.getInt(JsonFileUnit.ORDER));
						codeData_temp.setDelay(codeObject.getInt(JsonFileUnit.DELAY));
						// Links each code to the newly assigned button id rather than to the id
						// found in the JSON.
						codeData_temp.setButtonId(data.getId());
						JSONArray jsonArray = codeObject.getJSONArray(JsonFileUnit.CODE);
						byte[] bs = new byte[jsonArray.length()];
						for(int k = 0;k<jsonArray.length();k++){
							// Each value is parsed as an int and cut to a signed byte, e.g. 200 is
							// stored as -56.
							bs[k] = (byte) Integer.parseInt(jsonArray.get(k).toString());
						}
						codeData_temp.setIrCode(bs);
						allCodeData.add(codeData_temp);
					}
					codeData.insertData(allCodeData);
					buttonData.insertData(allbuttonData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
