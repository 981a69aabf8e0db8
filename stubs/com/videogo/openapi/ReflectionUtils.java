// Stand-in for the camera SDK (not its code): copies JSON values into the bean fields marked @Serializable.
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class ReflectionUtils {

	public static void convJSONToObject(JSONObject json, Object obj) {
		for (Field field : obj.getClass().getDeclaredFields()) {
			Serializable s = field.getAnnotation(Serializable.class);
			if (s == null || !json.has(s.name())) {
				continue;
			}
			field.setAccessible(true);
			try {
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(obj, json.optInt(s.name()));
				} else if (type == long.class) {
					field.setLong(obj, json.optLong(s.name()));
				} else if (type == boolean.class) {
					field.setBoolean(obj, json.optBoolean(s.name()));
				} else if (type == double.class) {
					field.setDouble(obj, json.optDouble(s.name()));
				} else if (type == String.class) {
					field.set(obj, json.optString(s.name()));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
