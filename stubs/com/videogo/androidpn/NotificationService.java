// Stand-in for the camera SDK (not its code): names the SDK's own push service; the app starts no push service.
package com.videogo.androidpn;

import android.content.Intent;

public class NotificationService {

	public static final String SERVICE_ACTION = "com.videogo.androidpn.NotificationService";

	public static Intent getIntent() {
		return new Intent(SERVICE_ACTION);
	}
}
