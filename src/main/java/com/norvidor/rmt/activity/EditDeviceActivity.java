/*
 * Lets the user rename the device held in RmtApplaction.mControlDevice and pick a new icon for it,
 * by camera or gallery, with a crop step before the icon is shown. On save, the name is encoded
 * and sent to the device. Devices of type 10000 or less use the V1 packet through
 * OldModuleNetUnit, and higher types use the V2 packet through NewModuleNetUnit. The icon file,
 * the name and the database row change only after the device replies with result code 0. Photo
 * handling chains activity results: camera or gallery first, then CropActivity, then the cropped
 * file is drawn on the icon button.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.com.broadlink.blnetworkdataparse.BLDeviceInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.udp.OldModuleNetUnit;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class EditDeviceActivity extends TitleActivity {
    
    /**
     * Request codes for startActivityForResult; NONE is compared against resultCode, where 0 is
     * the platform's RESULT_CANCELED.
     */
    private static final int      NONE         = 0;
    private static final int      PHOTOHRAPH   = 1;
    private static final int      PHOTOZOOM    = 2;
    private static final int      PHOTO_CODE   = 3;
    
    private EditText              mEditNameText;
    private Button                mDeviceIconButton;
    private RelativeLayout        mEditDeviceIconLayout;
    /**
     * File name under Settings.CACHE_PATH that the camera writes to and that onActivityResult
     * later hands to the crop step, so both must use this same name.
     */
    private String                mTempImage   = "temp_image.png";
    private BitmapUtils           mBitmapUtils;
    
    /**
     * Shared with the application object rather than copied; the success callbacks set the new
     * name on this same instance before persisting it.
     */
    private ManageDevice          mDeviceData;
    
    /**
     * Returns false and shows a toast only for an empty name; a name of only spaces passes,
     * because TextUtils.isEmpty checks just for null or zero length.
     */
    private boolean checkDeviceName() {
    
        if(TextUtils.isEmpty(mEditNameText.getText().toString())) {
            CommonUnit.toastShow(EditDeviceActivity.this, R.string.err_null_name);
            return false;
        }
        return true;
    }
    
    private void findView() {
    
        mEditNameText = (EditText)findViewById(R.id.device_name);
        mDeviceIconButton = (Button)findViewById(R.id.device_image);
        mEditDeviceIconLayout = (RelativeLayout)findViewById(R.id.edit_device_icon_layout);
        
    }
    
    /**
     * Passing EXTRA_OUTPUT makes the camera write the full-size image to the temp file instead of
     * returning a thumbnail in the result intent.
     */
    private void initCamera() {
    
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        //指定存储路径，这样就可以保存原图了  
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
        startActivityForResult(intent, PHOTOHRAPH);
    }
    
    private void initView() {
    
        mEditNameText.setText(mDeviceData.getDeviceName());
        // The icon is looked up by MAC as DEVICE_ICON_PATH/<mac>.png, the same path the save
        // callbacks write. Whatever ends up as the button background is what a later save writes
        // back to that file.
        mBitmapUtils.display(mDeviceIconButton, Settings.DEVICE_ICON_PATH + File.separator + mDeviceData.getDeviceMac() + ".png",
                new BitmapLoadCallBack<View>() {
                    
                    @SuppressWarnings("deprecation")
                    @Override
            public void onLoadCompleted(View container, String uri,
                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                mDeviceIconButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // With no stored icon, a bundled drawable is used as the background instead.
                mDeviceIconButton.setBackgroundResource(R.drawable.icon_sp);
            }
        });
        
    }
    
    /**
     * Builds the set-info packet from the edited name and the stored lock state and sends it
     * asynchronously. Nothing local changes until the reply arrives in onPostExecute.
     */
    private void oldModlueEdit() {
    
        BLDeviceInfo device = new BLDeviceInfo();
        BLNetworkDataParse channel = BLNetworkDataParse.getInstance();
        byte[] sendBytes = null;
        byte[] nameBytes = null;
        
        try {
            // older device types expect the name in gb2312
            if(mDeviceData.getDeviceType() <= 10000) {
                nameBytes = mEditNameText.getText().toString().getBytes("gb2312");
            }
            else {
                nameBytes = mEditNameText.getText().toString().getBytes("utf-8");
            }
            
        }
        catch(UnsupportedEncodingException e) {
            // If the charset is unsupported, nameBytes stays null and the packet is still built
            // with it.
            e.printStackTrace();
        }
        // The lock value is carried over from the stored record, so this packet changes only the
        // name.
        device.deviceLock = mDeviceData.getDeviceLock();
        device.deviceName = nameBytes;
        
        // The same 10000 boundary as the encoding choice above. For example, type 10000 gets a
        // gb2312 name and the V1 packet with command 0x0008, while type 10001 gets a utf-8 name
        // and the V2 packet.
        if(mDeviceData.getDeviceType() <= 10000) {
            sendBytes = channel.BLSetV1DeviceInfoBytes(device);
            new OldModuleNetUnit().sendData(mDeviceData, (short)0x0008, sendBytes, new AsyncTaskCallBack() {
                
                MyProgressDialog myProgressDialog;
                
                @Override
                public void onPreExecute() {
                
                    // The dialog is created here and kept in this callback's field, so
                    // onPostExecute can dismiss it after whichever of its three branches runs.
                    this.myProgressDialog = MyProgressDialog.createDialog(EditDeviceActivity.this);
                    myProgressDialog.setMessage(R.string.saving);
                    myProgressDialog.show();
                }
                
                @Override
                public void onPostExecute(SendDataResultInfo netStateResultInfo) {
                
                    // Order on success: write the button's bitmap to the icon file, set and
                    // persist the new name, drop cached copies of the icon, then leave the screen.
                    if(netStateResultInfo != null && netStateResultInfo.resultCode == 0) {
                        FileUtils.saveBitmapToFile(
                                ((BitmapDrawable)mDeviceIconButton.getBackground()).getBitmap(),
                                Settings.DEVICE_ICON_PATH + File.separator + mDeviceData.getDeviceMac()
                                        + ".png");
                        mDeviceData.setDeviceName(mEditNameText.getText().toString());
                        try {
                            // A database failure is only logged; the screen still closes even
                            // though the device itself already has the new name.
                            new ManageDeviceDao(getHelper()).createOrUpdate(mDeviceData);
                        }
                        catch(SQLException e) {
                            e.printStackTrace();
                        }
                        // BitmapUtils caches by path and the file at that path was just rewritten,
                        // so both caches are cleared so that the next display reads the new image.
                        mBitmapUtils.clearCache(Settings.DEVICE_ICON_PATH + File.separator
                                + mDeviceData.getDeviceMac() + ".png");
                        mBitmapUtils.clearMemoryCache(Settings.DEVICE_ICON_PATH + File.separator
                                + mDeviceData.getDeviceMac() + ".png");
                        back();
                    }
                    else if(netStateResultInfo != null) {
                        CommonUnit.toastShow(EditDeviceActivity.this, ErrCodeParseUnit.parser(
                                EditDeviceActivity.this, netStateResultInfo.resultCode));
                        
                    }
                    else {
                        CommonUnit.toastShow(EditDeviceActivity.this, R.string.err_network);
                    }
                    myProgressDialog.dismiss();
                }
            });
            
        }
        else {
            sendBytes = channel.BLSetV2DeviceInfoBytes(device);
            // The V2 send uses the same callback logic as the V1 branch, so a change to success or
            // error handling must be made in both.
            new NewModuleNetUnit().sendData(mDeviceData, sendBytes, new AsyncTaskCallBack() {
                
                MyProgressDialog myProgressDialog;
                
                @Override
                public void onPreExecute() {
                
                    this.myProgressDialog = MyProgressDialog.createDialog(EditDeviceActivity.this);
                    myProgressDialog.setMessage(R.string.saving);
                    myProgressDialog.show();
                }
                
                @Override
                public void onPostExecute(SendDataResultInfo netStateResultInfo) {
                
                    if(netStateResultInfo != null && netStateResultInfo.resultCode == 0) {
                        FileUtils.saveBitmapToFile(
                                ((BitmapDrawable)mDeviceIconButton.getBackground()).getBitmap(),
                                Settings.DEVICE_ICON_PATH + File.separator + mDeviceData.getDeviceMac()
                                        + ".png");
                        mDeviceData.setDeviceName(mEditNameText.getText().toString());
                        try {
                            new ManageDeviceDao(getHelper()).createOrUpdate(mDeviceData);
                        }
                        catch(SQLException e) {
                            e.printStackTrace();
                        }
                        mBitmapUtils.clearCache(Settings.DEVICE_ICON_PATH + File.separator
                                + mDeviceData.getDeviceMac() + ".png");
                        mBitmapUtils.clearMemoryCache(Settings.DEVICE_ICON_PATH + File.separator
                                + mDeviceData.getDeviceMac() + ".png");
                        back();
                    }
                    else if(netStateResultInfo != null) {
                        CommonUnit.toastShow(EditDeviceActivity.this, ErrCodeParseUnit.parser(
                                EditDeviceActivity.this, netStateResultInfo.resultCode));
                        
                    }
                    else {
                        CommonUnit.toastShow(EditDeviceActivity.this, R.string.err_network);
                    }
                    myProgressDialog.dismiss();
                }
            });
        }
        
    }
    
    private void setListener() {
    
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
            
                // The empty-name check runs before anything is sent, so an empty name never
                // reaches the device.
                if(checkDeviceName()) {
                    oldModlueEdit();
                }
            }
        });
        
        mEditDeviceIconLayout.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
            
                BLListAlert.showAlert(EditDeviceActivity.this, "",
                        getResources().getStringArray(R.array.chose_picture_array), null,
                        new BLListAlert.OnAlertSelectId() {
                            
                            @Override
                            public void onClick(int whichButton) {
                            
                                // Index 0 of chose_picture_array opens the camera and index 1
                                // opens the gallery; any other index does nothing, so the array
                                // order must match these cases.
                                switch(whichButton){
                                    case 0:
                                        initCamera();
                                        break;
                                    case 1:
                                        starrtToImage();
                                        break;
                                }
                            }
                        }, null).show();
            }
        });
        
    }
    
    private void starrtToImage() {
    
        // The gallery reply carries the chosen image's URI in its data intent, which
        // onActivityResult forwards to the crop step.
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTOZOOM);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        // A cancelled result from any of the three requests ends here, so a cancelled crop leaves
        // the current icon unchanged.
        if(resultCode == NONE)
            return;
            
            //拍照  
        if(requestCode == PHOTOHRAPH) {
            // Handled before the null-data check because a camera given EXTRA_OUTPUT may return no
            // intent; the image is read from the temp file path instead.
            startPhotoZoom(null, Settings.CACHE_PATH + File.separator + mTempImage);
            
        }
        if(data == null)
            return;
        
        //图库选择图片  
        if(requestCode == PHOTOZOOM) {
            
            startPhotoZoom(data.getData(), null);
        }
        
        //处理结果  
        if(requestCode == PHOTO_CODE) {
            if(resultCode == RESULT_OK) {
                // CropActivity returns the path of the cropped file in the "data" extra. The
                // bitmap is scaled to 160x160 and made circular, and then shown on the button, and
                // it is saved only when the user presses save.
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(data.getStringExtra("data")));
                bitmap = BitmapUtil.changBitmapSize(bitmap, 160, 160);
                
                mDeviceIconButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
                        .toImageCircle(bitmap)));
                
            }
        }
        // Reached for every non-cancelled result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_device_layout);
        setTitle(R.string.edit_device);
        setBackVisible();
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        // The device must be set on the application before this activity starts; initView and the
        // save path read it without a null check.
        mDeviceData = RmtApplaction.mControlDevice;
        // findView must run first, because initView and setListener both use the views it looks
        // up.
        findView();
        initView();
        setListener();
        
    }
    
    /**
     * Callers pass either a URI (gallery) or a file path (camera) and leave the other null, and
     * CropActivity receives both extras. The 100 values are crop settings read by CropActivity,
     * and the result comes back as PHOTO_CODE.
     */
    public void startPhotoZoom(Uri uri, String pathString) {
    
        Intent intent = new Intent();
        
        intent.putExtra("INTENT_CROP_X", 100);
        intent.putExtra("INTENT_CROP_Y", 100);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", pathString);
        
        intent.setClass(EditDeviceActivity.this, CropActivity.class);
        
        startActivityForResult(intent, PHOTO_CODE);
    }
    
}
