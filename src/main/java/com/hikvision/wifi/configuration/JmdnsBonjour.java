/*
 * Implements IBonjour around a lazily created JmDNS instance. startBonjour creates it once, and
 * stopBonjour closes and clears it so that a later start creates a new one.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;

import java.io.IOException;

import javax.jmdns.JmDNS;

public class JmdnsBonjour implements IBonjour {

	private JmDNS jmdns = null;
	private DeviceDiscoveryListener listener = null;

	@Override
	public void setDeviceDiscoveryListener(DeviceDiscoveryListener l) {
		listener = l;
	};

	@Override
	public void setServiceType(String serviceType) {

	}

	/**
	 * 启动设别查询
	 */
	@Override
	public void startBonjour(Context context) {
		if (jmdns == null)
			try {
				jmdns = JmDNS.create();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure jmdns stays null, so a later call tries again.
				return;
			}

	}

	@Override
	public void stopBonjour() {
		if (jmdns != null) {
			try {
				jmdns.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			jmdns = null;
		}
	}
}
