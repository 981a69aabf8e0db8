/*
 * Wraps two server requests as static helpers that throw BaseException on failure. getCameraDetail
 * posts a camera id to the device-detail path and lets the response object fill three newly
 * created holders. It then registers the filled camera with CameraManager, and the device, with
 * user name and password set, with DeviceManager. getCloudFileExList posts the caller's query to
 * the cloud-detail path and returns what postData yields as the file list.
 */
package com.videogo.cameramgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.req.GetCloudFileExListReq;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.openapi.model.resp.GetCloudFileExListResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.util.DevPwdUtil;

import java.util.List;

/**
 * 摄像机管理，后台交互
 * 
 */
public class CameraMgtCtrl
{

    private static final String TAG = "CameraMgtCtrl";

    /**
     * 获取单个摄像机详情
     * 
     * @param cameraId 摄像机Id
     * @throws BaseException 业务错误异常
     */
    public static void getCameraDetail(String cameraId) throws BaseException
    {
        BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
        baseCameraInfo.setCameraId(cameraId);
        DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
        CameraInfoEx cameraInfoEx = new CameraInfoEx();
        DeviceInfoEx belongDeviceInfoEx = new DeviceInfoEx();
        // The response wraps these empty objects so postData can fill them in place;
        // belongDeviceInfoEx is passed in but not read again here.
        GetCameraDetailResp resp = new GetCameraDetailResp(deviceInfoEx, cameraInfoEx, belongDeviceInfoEx);
        GetCameraDetailReq req = new GetCameraDetailReq();
        EzvizAPI.getInstance().postData(req.buidParams(baseCameraInfo), "/api/device/detail", resp);
        // Registration happens only after postData returns, so a BaseException from the request
        // leaves both managers unchanged.
        CameraManager.getInstance().addAddedCamera(cameraInfoEx, true);
        // 更新user name
        deviceInfoEx.setUserName("admin");
        // The password is derived from the device object after the response filled it, and it is
        // stored before the device is added.
        deviceInfoEx.setPassword(DevPwdUtil.getPwd(deviceInfoEx));
        DeviceManager.getInstance().addDevice(deviceInfoEx);
    }

    /**
     * 获取云存储文件列表
     * 
     * @param getCloudFileList 请求文件列表参数
     * @return 云存储文件列表
     * @throws BaseException 业务错误异常
     */
    public static List<CloudFileEx> getCloudFileExList(GetCloudFileList getCloudFileList) throws BaseException
    {
        GetCloudFileExListResp resp = new GetCloudFileExListResp();
        GetCloudFileExListReq req = new GetCloudFileExListReq();
        // The unchecked cast relies on postData returning the list built by
        // GetCloudFileExListResp.
        return (List<CloudFileEx>) EzvizAPI.getInstance().postData(req.buidParams(getCloudFileList), "/api/cloud/detail", resp);
    }

}
