/*
 * Two-step callback: onPreExecute before a device send starts, then onPostExecute with its result.
 */
package com.norvidor.rmt.udp;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

public interface AsyncTaskCallBack {

    public void onPreExecute();

    public void onPostExecute(SendDataResultInfo resultInfo);

}
