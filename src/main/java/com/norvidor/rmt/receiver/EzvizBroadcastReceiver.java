package com.norvidor.rmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.WindowManager;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.IPCHomeActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.net.data.SerialNumberInfo;
import com.norvidor.rmt.scan.main.IPCCaptureActivity;
import com.norvidor.rmt.udp.CameraIFTTTDataTranser;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Connectivity changes refresh the Ezviz network. An OAuth success broadcast looks up the camera
 * that matches the controlled device.
 */
public class EzvizBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	EzvizAPI.getInstance().refreshNetwork();
        } else if (action.equals("com.vedeogo.action.OAUTH_SUCCESS_ACTION")) {
        	// The action string is compared exactly as written here.
        	new GetCameraListTask(context).execute();
        }
	}
	
	/**
	 * Result contract for onPostExecute: null is a network or API failure, and 0 means a matching
	 * camera was found. NO_CAMERA_LIST and NO_SERIAL_NUM are handled separately, and any other
	 * value is a device result code that ErrCodeParseUnit turns into text.
	 */
	class GetCameraListTask extends AsyncTask<Void, Void, Integer>{
        
        private Context mContext;
        private CameraInfo  cameraInfo;
        private SendDataResultInfo resultInfo;
        private MyProgressDialog myProgressDialog;
        
        private final int  NO_CAMERA_LIST=-10000; 
        private final int  NO_SERIAL_NUM=-10001; 
        
        public GetCameraListTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A newly added control device has its flag cleared and is saved before it is queried.
            if (RmtApplaction.mControlDevice.isNews()) {
                RmtApplaction.mControlDevice.setNews(false);
                DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
                try {
                    ManageDeviceDao mManageDeviceDao = new ManageDeviceDao(
                            helper);
                    mManageDeviceDao.createOrUpdate(RmtApplaction.mControlDevice);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
            // Asks the device for its serial number. A null reply is reported the same way as a
            // bad serial.
            resultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(),
                  CameraIFTTTDataTranser.getSerialNum(), 2, 3, 2);
            if (resultInfo == null) {
              return NO_SERIAL_NUM;
            }
            // A non-zero device code is passed through to be shown as an error message.
            if (resultInfo.resultCode != 0) {
                return resultInfo.resultCode;
            }
            SerialNumberInfo serialNumberInfo = CameraIFTTTDataTranser.getSerialNum(resultInfo.data);
            if (serialNumberInfo == null || serialNumberInfo.getCode() != 0) {
              return NO_SERIAL_NUM;
            }
            try {
                EzvizAPI ezvizAPI = EzvizAPI.getInstance();
                GetCameraInfoList queryList = new GetCameraInfoList();
                // Only the first page of 30 cameras is searched. A camera beyond that page ends in
                // NO_CAMERA_LIST.
                queryList.setPageSize(30);
                queryList.setPageStart(0);
                List<CameraInfo> cameraInfos = ezvizAPI.getCameraInfoList(queryList);
                if (cameraInfos == null) {
                  // A null list is reported as a network error, not as "no cameras".
                  return null;
                }
                if (cameraInfos.isEmpty()) {
                  return NO_CAMERA_LIST;  
                }
                
                for (CameraInfo cameraInfo : cameraInfos) {
                  // Substring match: the first camera whose device id contains the serial number
                  // wins.
                  if (cameraInfo.getDeviceId().contains(serialNumberInfo.getSerial_number())) {
                    this.cameraInfo = cameraInfo;
                    return 0;
                  }
                }
                return NO_CAMERA_LIST;
            } catch (BaseException e) {
                e.printStackTrace();
                return null;
        }
    }

      @Override
      protected void onPostExecute(Integer result) {
          super.onPostExecute(result);
          // The dialog was created in onPreExecute, which always runs before this method.
          myProgressDialog.dismiss();
          if (result == null) {
              CommonUnit.toastShow(mContext, R.string.err_network);
          }else if (result == 0 && cameraInfo != null) {
              Intent intent = new Intent(mContext, IPCHomeActivity.class);
              intent.putExtra("INTENT_DEVICE", cameraInfo);
              // NEW_TASK is required because the context comes from a receiver, not an Activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mContext.startActivity(intent);
          }else if (result == NO_CAMERA_LIST) {
            Intent intent = new Intent(mContext, IPCCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
          }else if (result == NO_SERIAL_NUM) {
            CommonUnit.toastShow(mContext, R.string.get_serial_nul_fail);
          }else {
            CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result));
          }
      }

      @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(mContext);
            myProgressDialog.setMessage(R.string.querying);
            // A system alert window lets the dialog show without an Activity. It needs the
            // SYSTEM_ALERT_WINDOW permission.
            myProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            myProgressDialog.show();
        }
	} 
}
