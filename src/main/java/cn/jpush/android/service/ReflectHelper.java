/*
 * Calls a static method on a class loaded through the context's class loader, passing two strings
 * and returning the string it gives back. Both the class name and the method name come from the
 * lookupNames table built once in the static block. Any failure other than
 * IllegalArgumentException makes the method return methodName unchanged.
 */
package cn.jpush.android.service;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectHelper {
    private static final String[] lookupNames;

    static {
        // XOR-decodes the obfuscated strings
        String[] encoded = {"", ""};
        // Each character is XORed with key[i % 5], so the five-entry key repeats along the string.
        char[] key = {5, 100, 31, 41, 125};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (key[i % 5] ^ chars[i]);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        lookupNames = decoded;
    }

	/** Invokes a static two-string method looked up by reflection; returns {@code methodName} if that fails. */
    public static String invokeStringMethod(Context context, String clsName, String methodName) {
    	Class cls;
    	
		try {
			// The class comes from lookupNames[0], not from clsName; clsName is only passed on as
			// the first argument.
			cls = context.getClassLoader().loadClass(lookupNames[0]);
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException is rethrown before the generic catch so callers still see
			// it; any other exception, such as ClassNotFoundException, yields methodName.
			throw e;
		} catch (Exception e) {
			return methodName;
		}

        try {
            Method method = cls.getMethod(lookupNames[1],
                    new Class[]{
                            String.class,
                            String.class,
                    }
            );
            // The target is invoked as a static method. A non-String result would throw
            // ClassCastException, which the generic catch turns into methodName.
            return (String) method.invoke(cls, new Object[]{
                new String(clsName),
                new String(methodName)
            });
        } catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			return methodName;
		}
    }
}
