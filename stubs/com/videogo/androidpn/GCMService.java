// Stand-in for the camera SDK (not its code): names the SDK's Google push service; the app starts no push service.
package com.videogo.androidpn;

import android.content.Intent;

public class GCMService {

	public static final String SERVICE_ACTION = "com.videogo.androidpn.GCMService";

	public static Intent getIntent() {
		return new Intent(SERVICE_ACTION);
	}
}
