/*
 * Looks up a device in the application's shared device list by database id or by MAC, returning
 * the first match or null. Both scans lock on this class, which keeps them from overlapping each
 * other but does not cover other code that changes the list.
 */
package com.norvidor.rmt.udp;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;

public class DeviceUit {

    public static ManageDevice getDeviceByDeviceId(long deviceId) {
        synchronized (DeviceUit.class) {
            int index;
            for (index = 0; index < RmtApplaction.allDeviceList.size(); index++) {
                if (RmtApplaction.allDeviceList.get(index).getId() == deviceId) {
                    break;
                }
            }

            if (index < RmtApplaction.allDeviceList.size()) {
                return RmtApplaction.allDeviceList.get(index);
            } else {
                return null;
            }
        }
    }

    public static ManageDevice getDeviceByMac(String mac) {
        synchronized (DeviceUit.class) {
            int index;
            for (index = 0; index < RmtApplaction.allDeviceList.size(); index++) {
                // The MAC match is exact and case-sensitive, as String.equals is.
                if (RmtApplaction.allDeviceList.get(index).getDeviceMac().equals(mac)) {
                    break;
                }
            }

            if (index < RmtApplaction.allDeviceList.size()) {
                return RmtApplaction.allDeviceList.get(index);
            } else {
                return null;
            }
        }
    }

}
