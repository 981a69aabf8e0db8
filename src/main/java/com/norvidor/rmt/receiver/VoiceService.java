package com.norvidor.rmt.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while voice control is on. The speech recogniser is an outside service that this build
 * does not have, so the service stays idle.
 */
public class VoiceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
