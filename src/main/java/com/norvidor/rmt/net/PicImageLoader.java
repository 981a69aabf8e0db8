/*
 * An ImageLoader preset with the temp and cache directories from Settings.
 */
package com.norvidor.rmt.net;

import android.content.Context;

import com.norvidor.rmt.common.Settings;

public class PicImageLoader extends ImageLoader {

    public PicImageLoader(Context context) {
        super(context, Settings.TEMP_PATH, Settings.CACHE_PATH);
    }

}
