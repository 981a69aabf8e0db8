/*
 * Gathers the app's package name, version, icon, label and two manifest meta-data strings into
 * public static fields so other code can read them without a Context. A static initializer first
 * builds the private string table z, whose entries serve as log arguments and as the meta-data
 * keys. init runs the lookups through PackageManager in a fixed order and sets its AtomicBoolean
 * flag only at the very end. A failed call therefore leaves the flag unset, and the next call
 * repeats the work. Once a call succeeds, later calls return true at once.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.p;
import cn.jpush.android.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppInfo {
    /**
     * Taken from ApplicationInfo.icon; a value of 0 is logged as an error, but init still goes on.
     */
    public static int icon;
    public static String packageName;
    public static String appName;
    public static Context appContext;
    /**
     * Optional meta-data string, read only after f has passed its length check; it may stay null
     * or be empty.
     */
    public static String e;
    /**
     * Required meta-data string; init fails unless it is present and exactly 24 characters long.
     */
    public static String f;
    public static int versionCode;
    public static String versionName;
    public static boolean i;
    /**
     * Becomes true only when init reaches its last step, so it marks a completed run, not an
     * attempted one.
     */
    private static AtomicBoolean initialized;
    /**
     * Fifteen strings built once at class load; index 0 is the first argument of every log call
     * here, and indexes 8 and 4 are the meta-data keys.
     */
    private static final String[] z;

    static {
        // Each outer pass turns the current input into chars, XORs them with a mask that repeats
        // every five positions, interns the result and stores it at slot. step then picks the next
        // slot. Starting from step -1, the default case fills slot 0, steps 0 to 12 fill slots 1
        // to 13, and step 13 fills slot 14 and ends the loop, so all 15 entries are set.
        String[] decoded = new String[15];
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            // with one or no characters the first character is masked before the length is checked
            boolean checked = length > 1;
            // Alternates between masking one character and testing whether every character has
            // been handled.
            while (true) {
                if (!checked) {
                    int mask;
                    // The mask depends on the position modulo 5; for example, index 7 gives 7 % 5
                    // = 2 and so mask 3.
                    switch (index % 5) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 120;
                            break;
                        case 2:
                            mask = 3;
                            break;
                        case 3:
                            mask = 53;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[index] = (char) (mask ^ chars[index]);
                    index++;
                    checked = true;
                    continue;
                }
                if (length <= index) {
                    // Interning makes equal decoded strings share a single instance.
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            continue decode;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            continue decode;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            continue decode;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            continue decode;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            continue decode;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            continue decode;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            continue decode;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            continue decode;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            continue decode;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            continue decode;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            continue decode;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            continue decode;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            step = 13;
                            slot = 14;
                            continue decode;
                        case 13:
                            decoded[slot] = value;
                            break decode;
                        // Reached only on the first pass, because step starts at -1.
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            continue decode;
                    }
                }
                checked = false;
            }
        }
        z = decoded;
        initialized = new AtomicBoolean(false);
        i = false;
    }

    /**
     * Reports true when the fields are filled, or were filled by an earlier call. It reports false
     * when the app's own ApplicationInfo can't be found, or when the meta-data string f is
     * missing, empty or not 24 characters long.
     */
    public static boolean init(Context context) {
        if (initialized.get()) {
            return true;
        }
        Logger.debug();
        p.a(context.getApplicationContext());
        // Null when PackageManager can't resolve the app's own package; init then returns false
        // before touching any other field.
        ApplicationInfo info = getApplicationInfo(context);
        if (info == null) {
            Logger.error(z[0], z[6]);
            return false;
        }
        // A failed version lookup is only logged, so versionCode and versionName keep their
        // earlier values. A null versionName also lands here, because length() throws.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            // Caps the stored name at 30 characters; for example, a 35-character name keeps only
            // its first 30.
            if (versionName.length() > 30) {
                versionName = versionName.substring(0, 30);
            }
        } catch (Exception ex) {
            Logger.debug(z[0], z[2]);
        }
        // These fields are set before the meta-data checks, so they stay filled even when init
        // later returns false.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        icon = info.icon;
        if (icon == 0) {
            Logger.error(z[0], z[13]);
        }
        appName = context.getPackageManager().getApplicationLabel(info).toString();
        Bundle bundle = null;
        try {
            // A second lookup with GET_META_DATA is needed because ApplicationInfo.metaData is
            // only loaded when that flag is passed; the lookup earlier used flags 0.
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                bundle = info.metaData;
            } else {
                Logger.debug(z[0], z[5]);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.warn(z[0], z[1], ex);
        }
        // If no meta-data bundle is found, this is only logged: init still succeeds, and f and e
        // keep their previous values.
        if (bundle != null) {
            f = bundle.getString(z[8]);
            if (StringUtils.isEmpty(f)) {
                Logger.error(z[0], z[11]);
                return false;
            } else if (f.length() != 24) {
                Logger.error(z[0], new StringBuilder(z[14]).append(f).append(z[12]).toString());
                return false;
            } else {
                Logger.debug(z[0], new StringBuilder(z[10]).append(f).toString());
                e = bundle.getString(z[4]);
                if (StringUtils.isEmpty(e)) {
                    Logger.debug(z[0], z[3]);
                } else {
                    Logger.debug(z[0], new StringBuilder(z[9]).append(e).toString());
                }
            }
        } else {
            Logger.debug(z[0], z[7]);
        }
        // This is the only place the flag is set, so only a run that passes every check makes
        // later calls return early.
        initialized.set(true);
        return true;
    }

    /**
     * Turns a lookup failure into null so init can report it as a false result instead of an
     * exception.
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.debug(z[0], z[1], ex);
            return null;
        }
    }
}
