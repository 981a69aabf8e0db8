/*
 * Stores and reads string preferences through the inherited getString and putString, under keys
 * built by putting a fixed prefix in front of the caller's key. getValue finds only what saveValue
 * stored under the same key.
 */
package cn.jpush.android.util;

public final class PrefsHelper extends PrefsBase {
    private static final String prefix = decode("");

    // The key prefix is stored XOR-masked and unmasked once on class load.
    private static String decode(String masked) {
        char[] toCharArray = masked.toCharArray();
        for (int i = 0; i < toCharArray.length; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 100;
                    break;
                case 1:
                    c = 92;
                    break;
                case 2:
                    c = 30;
                    break;
                case 3:
                    c = 45;
                    break;
                default:
                    c = 34;
                    break;
            }
            toCharArray[i] = (char) (c ^ toCharArray[i]);
        }
        return new String(toCharArray).intern();
    }

    public static String getValue(String key) {
        // A key never saved reads as the empty string, which is passed to getString as the
        // fallback.
        return getString(new StringBuilder(prefix).append(key).toString(), "");
    }

    public static void saveValue(String key, String value) {
        putString(new StringBuilder(prefix).append(key).toString(), value);
    }
}
