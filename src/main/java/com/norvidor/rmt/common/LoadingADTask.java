/*
 * Fetches the latest ad description as JSON off the main thread and compares its release time with
 * the one SettingUnit has stored. On a change it stores the new info and deletes the ad image
 * folder. It then picks a language variant from the device locale. It downloads that variant's
 * image only when no file for it exists yet. The background step returns null, so its results live
 * only in the stored settings and files.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.ADInfo;

import java.io.File;
import java.util.Locale;

public class LoadingADTask extends AsyncTask<Void, Void, ADInfo> {

    private Context mContext;

    public LoadingADTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected ADInfo doInBackground(Void... params) {

        JSONAccessor jSONAccessor = new JSONAccessor(mContext, 2);
        ADInfo ad = jSONAccessor.execute("http://cloud.vendor.example/soft/test/ad.html", null, ADInfo.class);

        SettingUnit settingUnit = new SettingUnit(mContext);
        ADInfo adInfo = settingUnit.getAdInfo();

        // A new release replaces the stored ad info and drops the cached images
        if (ad != null && (TextUtils.isEmpty(adInfo.getRelease_time()) || !adInfo.getRelease_time().equals(ad.getRelease_time()))) {
            adInfo = ad;
            // Deleting the whole ad folder means each language image is fetched again on demand
            // for the new release.
            File adImage = new File(Settings.AD_PATH);
            FileUtils.deleteFile(adImage);
            settingUnit.putAdInfo(ad);
        }

        // Skips image handling when no release time was stored or fetched.
        if (adInfo.getRelease_time() != null) {

            Configuration configuration = mContext.getResources().getConfiguration();
            Locale l = configuration.locale;
            final String language = l.getLanguage();
            final String country = l.getCountry();

            String adUrl = null;
            String fileName = null;
            // zh with region TW or HK, e.g. zh-TW, gives "zh_hant"; other zh gives "zh", ja gives
            // "ja", and anything else falls back to "en".
            if (language.endsWith("zh") && (country.toUpperCase(Locale.getDefault()).endsWith("TW") || country.toUpperCase(Locale.getDefault()).endsWith("HK"))) {
                fileName = "zh_hant";
                adUrl = adInfo.getZh_hant_url();
            } else if (language.endsWith("zh")) {
                fileName = "zh";
                adUrl = adInfo.getZh_url();
            } else if (language.endsWith("ja")) {
                fileName = "ja";
                adUrl = adInfo.getJp_url();
            } else {
                fileName = "en";
                adUrl = adInfo.getEn_url();
            }


            File adImage = new File(Settings.AD_PATH + File.separator + fileName);
            // An existing file is taken as current, since a new release already cleared the folder
            // above.
            if (!adImage.exists() && adUrl != null) {
                downLoadAdImage(adUrl, fileName);
            }
        }
        return null;
    }

    /**
     * Passes a temp path in the cache folder and a save path in the ad folder, both named after
     * the language variant.
     */
    private void downLoadAdImage(String url, String name) {
        DownLoadAccessser downLoadAccessser = new DownLoadAccessser(mContext);
        DownloadParameter params = new DownloadParameter();
        params.setSaveFilePath(Settings.AD_PATH + File.separator + name);
        params.setTempFilePath(Settings.CACHE_PATH + File.separator + name);
        downLoadAccessser.execute(url, params);
    }

}
