/*
 * Packages one sub-IR folder and uploads it: the folder's icon, its button layout, each button's
 * IR codes, and the button background images. startShareTemp stores the device and upload
 * parameters in fields, then starts an AsyncTask. The background step reads the database through
 * three DAOs and writes JSON files and images into Settings.SHARE_RM_PATH. It then zips that
 * folder into the cache directory and posts the zip with JSONAccessor. A progress dialog is shown
 * before the work starts and dismissed afterwards, followed by a toast with either the server
 * message or a failure string.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.os.AsyncTask;

import com.norvidor.rmt.R;
import com.norvidor.rmt.datashare.JsonFileUnit;
import com.norvidor.rmt.datashare.ZipUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.UploadTemFileParam;
import com.norvidor.rmt.net.data.UploadTemParam;
import com.norvidor.rmt.view.MyProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareTempUnit {
    private Context         mContext;
    private DatabaseHelper  mHelper;
    /**
     * Supplies the MAC address that names the folder the images are copied from; each
     * startShareTemp call replaces it.
     */
    private ManageDevice    mDevice;
    /**
     * Supplies the upload URL through toUrlString; each startShareTemp call replaces it.
     */
    private UploadTemParam  mUploadTemParam;

    public ShareTempUnit(Context context , DatabaseHelper helper) {
        mContext=context;
        mHelper=helper;
    }

    /**
     * subIrID becomes the task's single parameter, params[0], which is used to look up both the
     * folder row and its buttons.
     */
    public void startShareTemp(ManageDevice device , UploadTemParam uploadTemParam , long subIrID) {
        mDevice=device;
        mUploadTemParam=uploadTemParam;
        // An AsyncTask can run only once, so each share creates a new task.
        ZipCompressTask task=new ZipCompressTask();
        task.execute(subIrID);
    }

    class ZipCompressTask extends AsyncTask<Long,Void,HttpBaseResult> {
        MyProgressDialog myProgressDialog;

        @Override
        protected HttpBaseResult doInBackground(Long... params) {
            // Clears the previous share output so that files from an earlier folder do not end up
            // in this zip; jsonPath is the same directory.
            FileUtils.deleteFile(new File(Settings.SHARE_RM_PATH));
            String jsonPath=Settings.SHARE_RM_PATH;
            String imagePath=jsonPath+File.separator+"images";
            (new File(imagePath)).mkdirs();
            try {
                ButtonDataDao buttonDataDao=new ButtonDataDao(mHelper);
                CodeDataDao codeDataDao=new CodeDataDao(mHelper);
                SubIRTableDataDao subIRTableDataDao=new SubIRTableDataDao(mHelper);
                SubIRTableData subIRTableData=subIRTableDataDao.queryForId(params[0]);
                // An unknown id returns null, and onPostExecute then shows share_fail.
                if (subIRTableData == null) {
                    return null;
                }

                // 获取SubIr文件夹的icon并复制到分享文件夹中
                File f=new File(Settings.IR_DATA_PATH+File.separator+mDevice.getDeviceMac()+File.separator
                        +subIRTableData.getIcon());
                File desF=new File(imagePath+File.separator+subIRTableData.getIcon());
                FileUtils.copyFile(f ,desF);

                // JSON文件,SubIr文件夹内容保存到文件
                JSONObject irsubObject=new JSONObject();
                irsubObject.put(JsonFileUnit.ID ,subIRTableData.getId());
                irsubObject.put(JsonFileUnit.DEVICE_ID ,subIRTableData.getDeviceId());
                irsubObject.put(JsonFileUnit.NAME ,subIRTableData.getName());
                irsubObject.put(JsonFileUnit.TYPE ,subIRTableData.getType());
                irsubObject.put(JsonFileUnit.ICON ,subIRTableData.getIcon());
                irsubObject.put(JsonFileUnit.ORDER ,subIRTableData.getOrder());
                // Writes the folder record as a single JSON object to the file "jsonSubIr" in the
                // share root.
                FileUtils.saveStringToFile(irsubObject.toString() ,new StringBuilder(String.valueOf(Settings.SHARE_RM_PATH)).append(File.separator).append("jsonSubIr").toString());

                // 获取SubIr文件夹中的控件表
                List<ButtonData> buttonDatas=buttonDataDao.queryButtonBySubId(params[0]);
                // When the button list is null, neither jsonButton nor phone_dpi is written, and
                // the zip holds only the folder JSON and its icon.
                if (buttonDatas != null) {
                    // 控件表JsonArray
                    JSONArray buttonArray=new JSONArray();
                    for (ButtonData buttonData : buttonDatas) {
                        // 获取控件表的json
                        JSONObject buttonObject=new JSONObject();
                        buttonObject.put(JsonFileUnit.ID ,buttonData.getId());
                        buttonObject.put(JsonFileUnit.SUB_IR_ID ,buttonData.getSubIRId());
                        // A null name or background becomes "", so every button object contains
                        // every key.
                        buttonObject.put(JsonFileUnit.NAME ,buttonData.getName() == null ? "" : buttonData.getName());
                        buttonObject.put(JsonFileUnit.INDEX ,buttonData.getIndex());
                        buttonObject.put(JsonFileUnit.X ,buttonData.getX());
                        buttonObject.put(JsonFileUnit.Y ,buttonData.getY());
                        buttonObject.put(JsonFileUnit.TYPE ,buttonData.getType());
                        buttonObject.put(JsonFileUnit.ORDER ,buttonData.getOrder());
                        buttonObject.put(JsonFileUnit.BACK_GROUND ,buttonData.getBackground() == null ? "" : buttonData.getBackground());
                        buttonArray.put(buttonObject);

                        // 控件表索引，CodeArray
                        JSONArray codeArray=new JSONArray();
                        // Each button gets its own code file named "jsonIrCode" plus the button
                        // id; for example, id 12 gives "jsonIrCode12". The file holds "[]" when
                        // the button has no codes.
                        List<CodeData> codeDatas=codeDataDao.queryCodeByButtonId(buttonData.getId());
                        if (codeDatas != null) {
                            for (CodeData codeData : codeDatas) {
                                // 设置每个代码的Json
                                JSONObject codeObject=new JSONObject();
                                codeObject.put(JsonFileUnit.ID ,codeData.getId());
                                codeObject.put(JsonFileUnit.BUTTON_ID ,codeData.getButtonId());
                                codeObject.put(JsonFileUnit.NAME ,codeData.getName() == null ? "" : codeData.getName());
                                codeObject.put(JsonFileUnit.ORDER ,codeData.getOrder());
                                codeObject.put(JsonFileUnit.DELAY ,codeData.getDelay());

                                JSONArray irCode=new JSONArray();
                                // Each IR byte is stored as a signed JSON number, so a byte
                                // holding 200 is written as -56.
                                for (byte b : codeData.getIrCode()) {
                                    irCode.put(b);
                                }
                                codeObject.put(JsonFileUnit.CODE ,irCode);
                                codeArray.put(codeObject);

                            }
                        }
                        FileUtils.saveStringToFile(codeArray.toString() ,
                                new StringBuilder(String.valueOf(Settings.SHARE_RM_PATH))
                                        .append(File.separator)
                                        .append("jsonIrCode")
                                        .append(buttonData.getId()).toString());

                        // 获取Button背景图片并放到分享文件文件夹中
                        f=new File(
                                Settings.IR_DATA_PATH+File.separator+mDevice.getDeviceMac()+File.separator+buttonData.getBackground());
                        desF=new File(imagePath+File.separator+buttonData.getBackground());
                        FileUtils.copyFile(f ,desF);
                    }
                    FileUtils.saveStringToFile(buttonArray.toString() ,
                            new StringBuilder(String.valueOf(Settings.SHARE_RM_PATH))
                                    .append(File.separator)
                                    .append("jsonButton").toString());

                    // 获取屏幕尺寸并写入文件
                    JsonArray array=new JsonArray();
                    JsonObject object=new JsonObject();
                    object.addProperty("window_h" ,Settings.P_HEIGHT);
                    object.addProperty("window_w" ,Settings.P_WIDTH);
                    array.add(object);
                    FileUtils.saveStringToFile(array.toString() ,new StringBuilder(String.valueOf(Settings.SHARE_RM_PATH)).append(File.separator).append("phone_dpi").toString());
                }

                // 压缩文件夹并上传
                String savePatch=Settings.CACHE_PATH+File.separator+"temp.zip";
                ZipUnit.ZipFolder(Settings.SHARE_RM_PATH ,savePatch);
                // 上传文件到服务器
                UploadTemFileParam param=new UploadTemFileParam();
                param.setmTemlFile(new File(savePatch));

                JSONAccessor accessor=new JSONAccessor(mContext ,3);
                accessor.enableJsonLog(true);
                // The server reply is parsed into HttpBaseResult and passed to onPostExecute on
                // the UI thread.
                return accessor.execute(mUploadTemParam.toUrlString() ,param ,HttpBaseResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            // onPreExecute runs on the UI thread before doInBackground, so the dialog created
            // there exists by the time this runs.
            myProgressDialog.dismiss();
            if (result != null) {
                CommonUnit.toastShow(mContext ,result.getMsg());
            } else {
                CommonUnit.toastShow(mContext ,R.string.share_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog=MyProgressDialog.createDialog(mContext);
            myProgressDialog.setMessage(R.string.data_compressing);
            myProgressDialog.show();
        }

    }
}
