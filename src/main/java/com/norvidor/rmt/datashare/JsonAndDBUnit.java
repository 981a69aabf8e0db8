/*
 * Exports the app's ORMLite tables to JSON files and rebuilds those tables from JSON files, so
 * that one phone's setup can be moved to another. Each create method reads every row of one table
 * through its DAO, turns each row into a JSON object with keys from JsonFileUnit, and saves the
 * array as a named file under Settings.SHARED_PATH. Each parse method reads the file of the same
 * name from the SharedData folder under Settings.CACHE_PATH and writes the rows back with
 * createOrUpdate, so the same ids are kept. All instances share one static DatabaseHelper, which
 * the constructor opens and closeDataBaseHelper releases. After resetDB has filled the tables,
 * resetApplactionData pushes the stored devices into the network unit held by RmtApplaction.
 */
package com.norvidor.rmt.datashare;

import android.content.Context;
import android.util.Log;

import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.GoHomeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.OutHomeDataDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.GoHomeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.OutHomeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method catches its own exceptions and only prints them, so a failed table never stops the
 * methods that run after it, and callers get no error back.
 */
public class JsonAndDBUnit {
    /**
     * Kept for ManageDeviceDao.clearTable, which takes a context when the device table is
     * imported.
     */
    private Context            mContext;
    /**
     * Has a separator on both sides, so a file name can be appended directly, as in CACHE_PATH +
     * "/SharedData/" + "jsonScene" on a platform whose separator is "/".
     */
    private static final String SHARE_FILE_NAME = File.separator + "SharedData" + File.separator;
    /**
     * Static, so every instance shares one helper. It stays open until closeDataBaseHelper is
     * called, even after the instance that opened it is gone.
     */
    private static DatabaseHelper mDatabaseHelper;
    
    /**
     * An instance must be built before any create or parse method is used, since those methods
     * hand mDatabaseHelper to their DAOs.
     */
    public JsonAndDBUnit(Context context) {
        mContext = context;
        // Only the first constructor call after start-up, or after a release, asks
        // OpenHelperManager for a helper, so only one acquisition is open at a time from this
        // class.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
    }

    /**
     * Releases the one shared helper and clears the field, so the next constructor acquires a
     * fresh one. A second call does nothing, because the field is already null.
     */
    public static void closeDataBaseHelper(){
        if (mDatabaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mDatabaseHelper = null;
        }
    }
    
    /**
     * Writes the screen-size file first and then one file per table. Each table method catches its
     * own failures, so one bad table leaves the other files written.
     */
    public void creatAllJsonFile() {
        creatPhoneDPI();
        createDeviceJsonFile();
        createDeviceRadiusFile();
        createSceneJson();
        createSceneContentJson();
        createShortcutJson();
        createButtonJson();
        createSubIrJson();
        createCodeJson();
        createCloudCodeJson();
        createAutoAwayJson();
        createAutoHomeJson();
    }

    
    /**
     * Stores the current screen size as a one-element array, such as
     * [{"window_h":1920,"window_w":1080}]. parseButtonJsonToDB reads it on the receiving phone to
     * rescale button positions.
     */
    public void creatPhoneDPI() {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("window_h", Settings.P_HEIGHT);
        jsonObj.addProperty("window_w", Settings.P_WIDTH);
        jsonArray.add(jsonObj);
        // Built with Gson, unlike the table files, which use org.json. Both produce a plain JSON
        // array, so the reader parses it with org.json.
        FileUtils.saveStringToFile(jsonArray.toString(), Settings.SHARED_PATH + File.separator + "phone_dpi");
    }
    

    
    /**
     * Exports the away-from-home rows as pairs of row id and scene id.
     */
    public void createAutoAwayJson() {
        try {
            OutHomeDataDao dao = new OutHomeDataDao(mDatabaseHelper);
            List<OutHomeData> txtList = new ArrayList<OutHomeData>();
            // queryForAll returns every row. With an empty table, the loop is skipped and "[]" is
            // saved, which the importer then uses to empty the table.
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.SCENE_ID, txtList.get(i).getSceneId());
                jsonArray.put(jsonObj);
            }
            // Serialised once here and used both for the log and for the file, so the two always
            // match.
            String code = jsonArray.toString();
            // The full JSON is only logged when the application's INFO flag is on.
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            
            // The file name must match the one used by parseAutoAwayJsonToDB, because the importer
            // finds the data by this name alone.
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonAutoAway");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    
    /**
     * Exports the arrive-home rows in the same id and scene-id form as the away rows, to the file
     * jsonAutoHome.
     */
    public void createAutoHomeJson() {
        try {
            GoHomeDataDao dao = new GoHomeDataDao(mDatabaseHelper);
            List<GoHomeData> txtList = new ArrayList<GoHomeData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.SCENE_ID, txtList.get(i).getSceneId());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonAutoHome");
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

    
    /**
     * Exports the on-screen remote buttons, with their positions in this phone's pixel space. The
     * importer rescales them using the phone_dpi file written with them.
     */
    public void createButtonJson() {
        try {
            ButtonDataDao dao = new ButtonDataDao(mDatabaseHelper);
            List<ButtonData> txtList = new ArrayList<ButtonData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.SUB_IR_ID, txtList.get(i).getSubIRId());
                // A null name is written as an empty string. org.json drops a key that is put with
                // a null value, and the importer's getString would then fail on the whole file.
                jsonObj.put(JsonFileUnit.NAME, txtList.get(i).getName() == null ? "" : txtList.get(i).getName());
                jsonObj.put(JsonFileUnit.INDEX, txtList.get(i).getIndex());
                jsonObj.put(JsonFileUnit.X, txtList.get(i).getX());
                jsonObj.put(JsonFileUnit.Y, txtList.get(i).getY());
                jsonObj.put(JsonFileUnit.TYPE, txtList.get(i).getType());
                jsonObj.put(JsonFileUnit.ORDER, txtList.get(i).getOrder());
                // A null background is also replaced by an empty string, for the same reason as
                // the name.
                jsonObj.put(JsonFileUnit.BACK_GROUND, txtList.get(i).getBackground() == null ? "" : txtList.get(i).getBackground());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonButton");
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

    
    /**
     * Exports the cloud air-conditioner states for each sub IR entry: power status, mode,
     * temperature, wind direction, speed and sweep, and the code name.
     */
    public void createCloudCodeJson() {
        try {
            CloudCodeDataDao dao = new CloudCodeDataDao(mDatabaseHelper);
            List<CloudCodeData> txtList = new ArrayList<CloudCodeData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.SUB_IR_ID, txtList.get(i).getSubIRId());
                jsonObj.put(JsonFileUnit.STATUS, txtList.get(i).getStatus());
                jsonObj.put(JsonFileUnit.MODE, txtList.get(i).getMode());
                jsonObj.put(JsonFileUnit.TEM, txtList.get(i).getTem());
                jsonObj.put(JsonFileUnit.WIND_IRECT, txtList.get(i).getWindIrect());
                jsonObj.put(JsonFileUnit.WIND_SPEED, txtList.get(i).getWindSpeed());
                jsonObj.put(JsonFileUnit.WIND_SWEEPER, txtList.get(i).getWindSweeper());
                // The code name is written as it is. If it is null, org.json leaves the key out,
                // and the importer's getString then throws for that file.
                jsonObj.put(JsonFileUnit.CODE_NAME, txtList.get(i).getCodeName());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonCloudAc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports each stored IR code together with the id of the button it belongs to, its order, its
     * delay and its raw bytes.
     */
    public void createCodeJson() {
        try {
            CodeDataDao dao = new CodeDataDao(mDatabaseHelper);
            List<CodeData> txtList = new ArrayList<CodeData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.BUTTON_ID, txtList.get(i).getButtonId());
                jsonObj.put(JsonFileUnit.NAME, txtList.get(i).getName() == null ? "" : txtList.get(i).getName());
                jsonObj.put(JsonFileUnit.ORDER, txtList.get(i).getOrder());
                jsonObj.put(JsonFileUnit.DELAY, txtList.get(i).getDelay());
                // The raw byte array is written as a JSON array of numbers, because JSON has no
                // byte-string type.
                JSONArray codes = new JSONArray();
                // Java bytes are signed, so each element is a number from -128 to 127. For
                // example, the byte 0xF0 is written as -16, and the importer turns -16 back into
                // 0xF0 by casting.
                for (byte code : txtList.get(i).getIrCode()) {
                    codes.put(code);
                }
                // If any row's byte loop throws, the outer catch skips the save, so no partial
                // IR-code file is written.
                jsonObj.put(JsonFileUnit.CODE, codes);
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonIrCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports every managed device with its MAC, type, name, password, lock, new flag, location,
     * sub-device and terminal id, and its public key as a signed byte array.
     */
    public void createDeviceJsonFile() {
        try {
            ManageDeviceDao dao = new ManageDeviceDao(mDatabaseHelper);
            ArrayList<ManageDevice> list = new ArrayList<ManageDevice>();
            list.addAll(dao.queryForAll());
            JSONObject jsonObj;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                ManageDevice device = list.get(i);
                jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, device.getId());
                jsonObj.put(JsonFileUnit.MAC, device.getDeviceMac());
                jsonObj.put(JsonFileUnit.TYPE, device.getDeviceType());
                jsonObj.put(JsonFileUnit.NAME, device.getDeviceName());
                jsonObj.put(JsonFileUnit.PASSWORD, device.getDevicePassword());
                jsonObj.put(JsonFileUnit.LOCK, device.getDeviceLock());
                // The boolean is written as 1 or 0. parseDeviceJsonToDB treats only 1 as true.
                jsonObj.put(JsonFileUnit.NEW, device.isNews() ? 1 : 0);
                jsonObj.put(JsonFileUnit.LONGITUDE, device.getLongitude());
                jsonObj.put(JsonFileUnit.LATITUDE, device.getLatitude());
                jsonObj.put(JsonFileUnit.SUB_DEDICE, device.getSubDevice());
                jsonObj.put(JsonFileUnit.TERMIANAL_ID, device.getTerminalId());
                // Encoded in the same way as IR codes: one signed number per byte, cast back to
                // byte on import.
                JSONArray publicKey = new JSONArray();
                for (byte key : device.getPublicKey()) {
                    publicKey.put(key);
                }
                jsonObj.put(JsonFileUnit.PUBLIC_KEY, publicKey);
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                // The device list holds passwords and keys, so only its size is logged
                Log.i("json", "devices: " + list.size());
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonDevice");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports each device's relation row: a radius and nine data strings. Every string field that
     * is null is written as an empty string, so that the importer's getString calls succeed.
     */
    public void createDeviceRadiusFile() {
        try {
            DeviceRelateDao dao = new DeviceRelateDao(mDatabaseHelper);
            ArrayList<DeviceRelateData> list = new ArrayList<DeviceRelateData>();
            list.addAll(dao.queryForAll());
            JSONObject jsonObj;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                DeviceRelateData deviceRadius = list.get(i);
                jsonObj = new JSONObject();
                // The ID key holds the device id, not a row id of its own.
                // parseDeviceRadiusJsonToDB reads it back into setDeviceId.
                jsonObj.put(JsonFileUnit.ID, deviceRadius.getDeviceId());
                jsonObj.put("radius", deviceRadius.getRadius());
                jsonObj.put("data1", deviceRadius.getData1() == null ? "" : deviceRadius.getData1());
                jsonObj.put("data2", deviceRadius.getData2() == null ? "" : deviceRadius.getData2());
                jsonObj.put("data3", deviceRadius.getData3() == null ? "" : deviceRadius.getData3());
                jsonObj.put("data4", deviceRadius.getData4() == null ? "" : deviceRadius.getData4());
                jsonObj.put("data5", deviceRadius.getData5() == null ? "" : deviceRadius.getData5());
                jsonObj.put("data6", deviceRadius.getData6() == null ? "" : deviceRadius.getData6());
                jsonObj.put("data7", deviceRadius.getData7() == null ? "" : deviceRadius.getData7());
                // The slot named data8 carries the PLC admin password. On import, data8 is mapped
                // back to setPlcAdminPassword.
                jsonObj.put("data8", deviceRadius.getPlcAdminPassword() == null ? "" : deviceRadius.getPlcAdminPassword());
                jsonObj.put("data9", deviceRadius.getData9() == null ? "" : deviceRadius.getData9());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                // Entries hold the PLC admin password, so only the count is logged
                Log.i("json", "device relations: " + list.size());
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonRadius");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports the steps of each scene: the scene and device they belong to, the action, name,
     * delay and order.
     */
    public void createSceneContentJson() {
        try {
            SceneContentDataDao dao = new SceneContentDataDao(mDatabaseHelper);
            ArrayList<SceneContentData> list = new ArrayList<SceneContentData>();
            list.addAll(dao.queryForAll());
            JSONObject jsonObj;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                SceneContentData sceneContent = list.get(i);
                jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, sceneContent.getId());
                jsonObj.put(JsonFileUnit.SCENE_ID, sceneContent.getSceneId());
                jsonObj.put(JsonFileUnit.DEVICE_ID, sceneContent.getDeviceId());
                jsonObj.put(JsonFileUnit.ACTION, sceneContent.getAction());
                jsonObj.put(JsonFileUnit.NAME, sceneContent.getName());
                jsonObj.put(JsonFileUnit.DELAY, sceneContent.getDelay());
                jsonObj.put(JsonFileUnit.ORDER, sceneContent.getOrder());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonSceneContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports the scene headers: id, name, order, background and folder id.
     */
    public void createSceneJson() {
        try {
            SceneDataDao dao = new SceneDataDao(mDatabaseHelper);
            List<SceneData> txtList = new ArrayList<SceneData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                SceneData sceneData = txtList.get(i);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, sceneData.getId());
                // Name and background are put without a null check, so a null value leaves the key
                // out. parseSceneJsonToDB reads both with optString and a null default, so a
                // missing key comes back as null.
                jsonObj.put(JsonFileUnit.NAME, sceneData.getName());
                jsonObj.put(JsonFileUnit.ORDER, sceneData.getOrder());
                jsonObj.put(JsonFileUnit.BACK_GROUND, sceneData.getBackground());
                jsonObj.put(JsonFileUnit.FOLDER_ID, sceneData.getFolderId());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonScene");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports the shortcuts as device id, folder id and action per row.
     */
    public void createShortcutJson() {
        try {
            ShortcutDataDao dao = new ShortcutDataDao(mDatabaseHelper);
            List<ShortcutData> txtList = new ArrayList<ShortcutData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.DEVICE_ID, txtList.get(i).getDeviceId());
                jsonObj.put(JsonFileUnit.FOLDER_ID, txtList.get(i).getFolderId());
                jsonObj.put(JsonFileUnit.ACTION, txtList.get(i).getAction());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonShortcut");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Exports the sub IR entries (id, owning device, name, type, icon, order). A null name or icon
     * leaves its key out, which the importer's optString calls turn back into null.
     */
    public void createSubIrJson() {
        try {
            SubIRTableDataDao dao = new SubIRTableDataDao(mDatabaseHelper);
            List<SubIRTableData> txtList = new ArrayList<SubIRTableData>();
            txtList.addAll(dao.queryForAll());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < txtList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(JsonFileUnit.ID, txtList.get(i).getId());
                jsonObj.put(JsonFileUnit.DEVICE_ID, txtList.get(i).getDeviceId());
                jsonObj.put(JsonFileUnit.NAME, txtList.get(i).getName());
                jsonObj.put(JsonFileUnit.TYPE, txtList.get(i).getType());
                jsonObj.put(JsonFileUnit.ICON, txtList.get(i).getIcon());
                jsonObj.put(JsonFileUnit.ORDER, txtList.get(i).getOrder());
                jsonArray.put(jsonObj);
            }
            String code = jsonArray.toString();
            if (RmtApplaction.INFO) {
                Log.i("json", code + "");
            }
            FileUtils.saveStringToFile(code, Settings.SHARED_PATH + File.separator + "jsonSubIr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole away-from-home table with the contents of jsonAutoAway from the cached
     * SharedData folder.
     */
    public void parseAutoAwayJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonAutoAway");
        // A missing or unreadable file leaves the table as it is. Only a file that has been read
        // starts the clear-and-import below.
        if (code == null) {
            return;
        }
        try {
            OutHomeDataDao dao = new OutHomeDataDao(mDatabaseHelper);
            // Cleared before the JSON is parsed. If the text is malformed, the table is left empty
            // rather than unchanged.
            dao.clearTable();
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                OutHomeData data = new OutHomeData();
                data.setId(jsonObj.getLong(JsonFileUnit.ID));
                data.setSceneId(jsonObj.getLong(JsonFileUnit.SCENE_ID));
                // createOrUpdate keeps the id from the file. A duplicate id in the file overwrites
                // the earlier row instead of adding a second one.
                dao.createOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-then-import steps as the away table, using jsonAutoHome and GoHomeDataDao.
     */
    public void parseAutoHomeJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonAutoHome");
        if (code == null) {
            return;
        }
        try {
            GoHomeDataDao dao = new GoHomeDataDao(mDatabaseHelper);
            dao.clearTable();
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                GoHomeData data = new GoHomeData();
                data.setId(jsonObj.getLong(JsonFileUnit.ID));
                data.setSceneId(jsonObj.getLong(JsonFileUnit.SCENE_ID));
                dao.createOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports buttons and rescales their x and y from the sharing phone's screen to this one. Rows
     * are upserted by id without clearing the table first, so local buttons whose ids are not in
     * the file remain.
     */
    public void parseButtonJsonToDB() {
        String phoneInfo = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + File.separator + "phone_dpi");
        // Both sizes stay 0 if the screen-size file is absent or cannot be parsed.
        int height = 0;
        int width = 0;
        try {
            // A missing screen-size file is treated as an empty array, so the loop is skipped and
            // no exception is thrown.
            JSONArray jsonArray = new JSONArray(phoneInfo == null ? "[]" : phoneInfo);
            // If the array held several objects, the last one would win. creatPhoneDPI always
            // writes exactly one.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                height = jsonObj.getInt("window_h");
                width = jsonObj.getInt("window_w");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The screen-size step does not return early, but a missing button file does, so the size
        // is read even when there are no buttons.
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonButton");
        if (code == null) {
            return;
        }
        try {
            ButtonDataDao dao = new ButtonDataDao(mDatabaseHelper);
            // Positions go through getString and Float.parseFloat, so they are read whether the
            // file stores them as numbers or as strings. For example, if the sender was 720 wide
            // and this phone is 1080 wide, an x of 100 becomes 1080/720 × 100 = 150.
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ButtonData data = new ButtonData();
                data.setId(jsonObj.getLong(JsonFileUnit.ID));
                data.setSubIRId(jsonObj.getLong(JsonFileUnit.SUB_IR_ID));
                data.setIndex(jsonObj.getInt(JsonFileUnit.INDEX));
                data.setName(jsonObj.getString(JsonFileUnit.NAME));
                // Scale positions from the sharing phone's screen size to this one
                data.setX(((float)Settings.P_WIDTH/width)*Float.parseFloat(jsonObj.getString(JsonFileUnit.X)));
                data.setY(((float)Settings.P_HEIGHT/height)*Float.parseFloat(jsonObj.getString(JsonFileUnit.Y)));
                data.setType(jsonObj.getInt(JsonFileUnit.TYPE));
                data.setOrder(jsonObj.getInt(JsonFileUnit.ORDER));
                data.setBackground(jsonObj.getString(JsonFileUnit.BACK_GROUND));
                dao.createOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cloud air-conditioner table with the contents of jsonCloudAc. As with the other
     * cleared tables, a parse error after the clear leaves the table empty.
     */
    public void parseCloudCodeJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonCloudAc");
        if (code == null) {
            return;
        }
        try {
            CloudCodeDataDao dao = new CloudCodeDataDao(mDatabaseHelper);
            dao.clearTable();
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                CloudCodeData data = new CloudCodeData();
                data.setId(jsonObj.getLong(JsonFileUnit.ID));
                data.setSubIRId(jsonObj.getLong(JsonFileUnit.SUB_IR_ID));
                data.setStatus(jsonObj.getInt(JsonFileUnit.STATUS));
                data.setMode(jsonObj.getInt(JsonFileUnit.MODE));
                data.setTem(jsonObj.getInt(JsonFileUnit.TEM));
                data.setWindIrect(jsonObj.getInt(JsonFileUnit.WIND_IRECT));
                data.setWindSpeed(jsonObj.getInt(JsonFileUnit.WIND_SPEED));
                data.setWindSweeper(jsonObj.getInt(JsonFileUnit.WIND_SWEEPER));
                data.setCodeName(jsonObj.getString(JsonFileUnit.CODE_NAME));
                dao.createOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the managed-device table from jsonDevice. The table is cleared through the
     * context-taking clearTable overload before any rows are parsed.
     */
    public void parseDeviceJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonDevice");
        if (code == null) {
            return;
        }
        try {
            ManageDeviceDao dao = new ManageDeviceDao(mDatabaseHelper);
            dao.clearTable(mContext);
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ManageDevice deviceData = new ManageDevice();
                deviceData.setId(jsonObj.getLong(JsonFileUnit.ID));
                deviceData.setDeviceMac(jsonObj.getString(JsonFileUnit.MAC));
                // The type is read as a string and narrowed with Short.parseShort, so a value
                // outside the short range makes the whole import stop, leaving the table cleared.
                deviceData.setDeviceType(Short.parseShort(jsonObj.getString(JsonFileUnit.TYPE)));
                deviceData.setDeviceName(jsonObj.getString(JsonFileUnit.NAME));
                deviceData.setDevicePassword(jsonObj.getInt(JsonFileUnit.PASSWORD));
                deviceData.setDeviceLock(jsonObj.getInt(JsonFileUnit.LOCK));
                // Only the value 1 gives true, matching the 1/0 encoding used on export. Any other
                // number gives false.
                deviceData.setNews(jsonObj.getInt(JsonFileUnit.NEW) == 1 ? true : false);
                deviceData.setLatitude(jsonObj.getDouble(JsonFileUnit.LATITUDE));
                deviceData.setLongitude(jsonObj.getDouble(JsonFileUnit.LONGITUDE));
                deviceData.setSubDevice(jsonObj.getInt(JsonFileUnit.SUB_DEDICE));
                deviceData.setTerminalId(jsonObj.getInt(JsonFileUnit.TERMIANAL_ID));
                JSONArray publicArray = jsonObj.getJSONArray(JsonFileUnit.PUBLIC_KEY);
                // The key length is taken from the JSON array, so keys of any length are rebuilt
                // to their exported size.
                byte[] publicKey = new byte[publicArray.length()];
                for (int j = 0; j < publicArray.length(); j++) {
                    // Each element is read as text and cast to byte. For example, "-16" becomes
                    // 0xF0, which reverses the signed export.
                    publicKey[j] = (byte) Integer.parseInt(publicArray.get(j).toString());
                }
                deviceData.setPublicKey(publicKey);
                dao.createOrUpdate(deviceData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the device relation table from jsonRadius, putting the radius, the data strings and
     * the admin password back in the slots they were exported from.
     */
    public void parseDeviceRadiusJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonRadius");
        if (code == null) {
            return;
        }
        try {
            DeviceRelateDao dao = new DeviceRelateDao(mDatabaseHelper);
            dao.clearTable();
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                DeviceRelateData device = new DeviceRelateData();
                device.setDeviceId(jsonObj.getLong(JsonFileUnit.ID));
                // JSON numbers are read as double and narrowed to the float the entity stores.
                device.setRadius((float) jsonObj.getDouble("radius"));
                device.setData1(jsonObj.getString("data1"));
                device.setData2(jsonObj.getString("data2"));
                device.setData3(jsonObj.getString("data3"));
                device.setData4(jsonObj.getString("data4"));
                device.setData5(jsonObj.getString("data5"));
                device.setData6(jsonObj.getString("data6"));
                device.setData7(jsonObj.getString("data7"));
                // data8 goes back into the PLC admin password field, mirroring
                // createDeviceRadiusFile.
                device.setPlcAdminPassword(jsonObj.getString("data8"));
                device.setData9(jsonObj.getString("data9"));
                dao.createOrUpdate(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports IR codes by id without clearing the table, so local codes with ids not in the file
     * remain.
     */
    public void parseIrCodeJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonIrCode");
        if (code == null) {
            return;
        }
        try {
            CodeDataDao dao = new CodeDataDao(mDatabaseHelper);
            // A single malformed row aborts the loop. Rows already written stay, and the rows
            // after it are not imported.
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                CodeData codeData = new CodeData();
                codeData.setId(jsonObj.getLong(JsonFileUnit.ID));
                codeData.setName(jsonObj.getString(JsonFileUnit.NAME));
                codeData.setOrder(jsonObj.getInt(JsonFileUnit.ORDER));
                codeData.setDelay(jsonObj.getInt(JsonFileUnit.DELAY));
                codeData.setButtonId(jsonObj.getLong(JsonFileUnit.BUTTON_ID));

                JSONArray codeArray = jsonObj.getJSONArray(JsonFileUnit.CODE);
                byte[] irCode = new byte[codeArray.length()];
                for (int j = 0; j < codeArray.length(); j++) {
                    // Reverses the signed byte encoding used in createCodeJson: each array value
                    // is parsed as an int and cast to byte.
                    irCode[j] = (byte) Integer.parseInt(codeArray.get(j).toString());
                }
                codeData.setIrCode(irCode);
                dao.createOrUpdate(codeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts scene steps by id without clearing. The scene table itself is cleared by
     * parseSceneJsonToDB, which resetDB runs just before this method.
     */
    public void parseSceneContentJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonSceneContent");
        if (code == null) {
            return;
        }
        try {
            SceneContentDataDao dao = new SceneContentDataDao(mDatabaseHelper);
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                SceneContentData sceneContent = new SceneContentData();
                sceneContent.setId(jsonObj.getLong(JsonFileUnit.ID));
                sceneContent.setSceneId(jsonObj.getLong(JsonFileUnit.SCENE_ID));
                sceneContent.setDeviceId(jsonObj.getLong(JsonFileUnit.DEVICE_ID));
                sceneContent.setAction(jsonObj.getLong(JsonFileUnit.ACTION));
                sceneContent.setName(jsonObj.getString(JsonFileUnit.NAME));
                sceneContent.setDelay(jsonObj.getInt(JsonFileUnit.DELAY));
                sceneContent.setOrder(jsonObj.getInt(JsonFileUnit.ORDER));
                dao.createOrUpdate(sceneContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the scene headers from jsonScene.
     */
    public void parseSceneJsonToDB() {
        String code = FileUtils.getStringByFile(
                Settings.CACHE_PATH + SHARE_FILE_NAME
                        + "jsonScene");
        if (code == null) {
            return;
        }
        try {
            SceneDataDao dao = new SceneDataDao(mDatabaseHelper);
            // Cleared first, so a file with "[]" removes every local scene.
            dao.clearTable();
            JSONArray jsonArray = new JSONArray(code);
            SceneData data;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                data = new SceneData();
                data.setId(jsonObj.getLong(JsonFileUnit.ID));
                // optString with a null default turns a missing key, which the export produces for
                // a null name or background, back into null instead of throwing.
                data.setName(jsonObj.optString(JsonFileUnit.NAME, null));
                data.setBackground(jsonObj.optString(JsonFileUnit.BACK_GROUND, null));
                // Order is read as a long here, while the other tables read order as an int.
                data.setOrder(jsonObj.getLong(JsonFileUnit.ORDER));
                data.setFolderId(jsonObj.getLong(JsonFileUnit.FOLDER_ID));
                dao.createOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts shortcuts by id. The table is not cleared, so local shortcuts with other ids remain.
     */
    public void parseShortcutJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonShortcut");
        if (code == null) {
            return;
        }
        try {
            ShortcutDataDao dao = new ShortcutDataDao(mDatabaseHelper);
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                ShortcutData shortcut = new ShortcutData();
                shortcut.setId(jsonObj.getLong(JsonFileUnit.ID));
                shortcut.setDeviceId(jsonObj.getLong(JsonFileUnit.DEVICE_ID));
                shortcut.setAction(jsonObj.getLong(JsonFileUnit.ACTION));
                shortcut.setFolderId(jsonObj.getLong(JsonFileUnit.FOLDER_ID));
                dao.createOrUpdate(shortcut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts sub IR entries by id without clearing the table first.
     */
    public void parseSubIrJsonToDB() {
        String code = FileUtils.getStringByFile(Settings.CACHE_PATH + SHARE_FILE_NAME + "jsonSubIr");
        if (code == null) {
            return;
        }
        try {
            SubIRTableDataDao dao = new SubIRTableDataDao(mDatabaseHelper);
            JSONArray jsonArray = new JSONArray(code);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                SubIRTableData subIR = new SubIRTableData();
                subIR.setId(jsonObj.getLong(JsonFileUnit.ID));
                subIR.setDeviceId(jsonObj.getLong(JsonFileUnit.DEVICE_ID));
                // Name and icon use optString with a null default, because the export leaves these
                // keys out when they are null.
                subIR.setName(jsonObj.optString(JsonFileUnit.NAME, null));
                subIR.setType(jsonObj.getInt(JsonFileUnit.TYPE));
                subIR.setIcon(jsonObj.optString(JsonFileUnit.ICON, null));
                subIR.setOrder(jsonObj.getInt(JsonFileUnit.ORDER));
                dao.createOrUpdate(subIR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Replaces the devices registered with the network unit by those now stored in the database.
     * This is meant to follow resetDB.
     */
    public void resetApplactionData() {
        // Runs before the list is cleared, because it needs the old MACs in order to unregister
        // the old devices.
        for (int i = 0; i < RmtApplaction.allDeviceList.size(); i++) {
            RmtApplaction.mBlNetworkUnit.removeDevice(RmtApplaction.allDeviceList.get(i).getDeviceMac());
        }

        try {
            ManageDeviceDao dao = new ManageDeviceDao(mDatabaseHelper);
            // Cleared before the query. If the query throws, the list stays empty and no devices
            // are re-added.
            RmtApplaction.allDeviceList.clear();
            RmtApplaction.allDeviceList.addAll(dao.queryForAll());
            ScanDevice scanDevice;
            for (ManageDevice device : RmtApplaction.allDeviceList) {
                scanDevice = new ScanDevice();

                scanDevice.deviceName = device.getDeviceName();
                scanDevice.deviceType = device.getDeviceType();
                scanDevice.id = device.getTerminalId();
                scanDevice.lock = device.getDeviceLock();
                scanDevice.mac = device.getDeviceMac();
                scanDevice.password = device.getDevicePassword();
                scanDevice.publicKey = device.getPublicKey();
                // The sub-device value is an int in the entity and is cast to the short that
                // ScanDevice holds. Values outside the short range wrap around.
                scanDevice.subDevice = (short) device.getSubDevice();
                RmtApplaction.mBlNetworkUnit.addDevice(scanDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Imports every table from the cached SharedData files, devices first and shortcuts last. Each
     * parse method catches its own errors, so a missing or broken file only skips that one table.
     */
    public void resetDB() {
        parseDeviceJsonToDB();
        parseDeviceRadiusJsonToDB();
        parseSubIrJsonToDB();
        parseSceneJsonToDB();
        parseSceneContentJsonToDB();
        parseButtonJsonToDB();
        parseCloudCodeJsonToDB();
        parseIrCodeJsonToDB();
        parseAutoAwayJsonToDB();
        parseAutoHomeJsonToDB();
        parseShortcutJsonToDB();
        // The copy runs on a new thread, so resetDB returns before it finishes. The database
        // imports above have already completed on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the whole cached SharedData folder into the same-named folder under
                    // Settings.BASE_PATH. A failed copy is only printed.
                    FileUtils.copyDirectiory(Settings.CACHE_PATH + File.separator + "SharedData", Settings.BASE_PATH + File.separator + "SharedData");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        })
                .start();
    }
}
