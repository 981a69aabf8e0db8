/*
 * String keys, all constants, with no logic; each value is the literal text stored under the key,
 * for example ID is "id".
 */
package com.norvidor.rmt.datashare;

public class JsonFileUnit {
	
    /**
     * Fields here are public static but not final, so their values are read at run time, and an
     * assignment anywhere would change them for every later reader.
     */
    public static String ID = "id";
    public static String NAME= "name";
    public static String PASSWORD = "password";
    public static String TYPE = "type";
    public static String MAC = "mac";
    public static String LOCK = "lock";
    public static String NEW = "new";
    public static String PUBLIC_KEY = "publicKey";
    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";
    public static String SUB_DEDICE = "subDevice";
    public static String TERMIANAL_ID = "terminalId";
    public static String BACK_GROUND = "background";
    public static String ORDER = "order";
    public static String FOLDER_ID = "folderId";
    public static String SCENE_ID = "sceneId";
    public static String DEVICE_ID= "deviceId";
    public static String ACTION = "action";
    public static String DELAY = "delay";
    public static String ICON = "icon";
    public static String SUB_IR_ID = "subIRId";
    public static String X = "x";
    public static String Y = "y";
    public static String INDEX = "index";
    public static String BUTTON_ID = "buttonId";
    public static String CODE = "code";
    public static String STATUS = "status";
    public static String MODE = "mode";
    public static String TEM = "tem";
    public static String WIND_SPEED = "windSpeed";
    public static String WIND_SWEEPER= "windSweeper";
    public static String WIND_IRECT= "windIrect";
    public static String CODE_NAME= "codeName";
    
    /**
     * These three are final with literal values, so Java inlines them as compile-time constants
     * into every class that uses them, and changing a value needs those classes recompiled too.
     */
    public final static String WINDOW_HEIGHT = "window_h";
    public final static String WINDOW_WIDTHE = "window_w";
    public final static String RADIUS = "radius";
    
    /**
     * Nine numbered keys, "data1" to "data9", to which this class gives no specific meaning.
     */
    public final static String DATA1 = "data1";
    public final static String DATA2 = "data2";
    public final static String DATA3 = "data3";
    public final static String DATA4 = "data4";
    public final static String DATA5 = "data5";
    public final static String DATA6 = "data6";
    public final static String DATA7 = "data7";
    public final static String DATA8 = "data8";
    public final static String DATA9 = "data9";
}
