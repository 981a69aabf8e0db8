/*
 * Fills an object's fields by reflection from an org.json JSONObject, matching each JSON key to a
 * field name and recursing into nested objects and lists of objects. getFields supplies the field
 * list by walking the class hierarchy up to a stop class, and the same list drives both parsing
 * here and the request building in BroadLinkAccessor.
 */
package com.norvidor.rmt.net;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParseUtils {

    /**
     * Fields whose key is missing, JSON null or empty as text keep their current value; parse
     * errors and reflection errors are thrown to the caller.
     */
    public static void parseJSONObject(JSONObject object, Object model) throws Exception {
        List<Field> fields = DataParseUtils.getFields(model.getClass(), Object.class);
        for (Field field : fields) {
            field.setAccessible(true);
            String name = field.getName();
            // A value such as "" fails the length test, so the field is skipped rather than set to
            // an empty string.
            if (object.has(name) && !object.isNull(name)
                    && String.valueOf(object.get(name)).length() > 0) {
                Class<?> type = field.getType();
                if (List.class.equals(type)) {
                    Type fc = field.getGenericType();
                    // A List field must be declared with a concrete class argument such as
                    // List<Item>, or these casts throw.
                    ParameterizedType pt = (ParameterizedType) fc;
                    Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
                    JSONArray items = object.getJSONArray(name);
                    List<Object> array = new ArrayList<Object>();
                    // A class name containing '$' is treated as an inner class: its first declared
                    // constructor is called with model as the enclosing instance.
                    boolean isInner = genericClazz.getName().contains("$");
                    for (int i = 0; i < items.length(); i++) {
                        Object item = null;
                        JSONObject jsonObject = items.optJSONObject(i);
                        // optJSONObject gives null for elements that are not objects, such as
                        // numbers or strings, and those are added to the list unchanged.
                        if (jsonObject == null) {
                            // plain values are stored as they are
                            item = items.get(i);
                        } else {
                            if (isInner) {
                                Constructor<?> constructor = genericClazz.getDeclaredConstructors()[0];
                                item = constructor.newInstance(model);
                            } else {
                                item = genericClazz.newInstance();
                            }
                            DataParseUtils.parseJSONObject(jsonObject, item);
                        }
                        array.add(item);
                    }
                    // The field gets a new ArrayList, replacing any list it held before.
                    field.set(model, array);
                } else {
                    if (String.class.equals(type)) {
                        field.set(model, object.getString(name));
                    } else if (int.class.equals(type) || Integer.class.equals(type)) {
                        // org.json's getInt also converts numeric strings, so "5" becomes 5, while
                        // non-numeric text throws.
                        field.set(model, Integer.valueOf(object.getInt(name)));
                    } else if (float.class.equals(type) || Float.class.equals(type)) {
                        // The double is narrowed to float, so precision beyond float is lost.
                        field.set(model, Float.valueOf((float) object.getDouble(name)));
                    } else if (double.class.equals(type) || Double.class.equals(type)) {
                        field.set(model, Double.valueOf(object.getDouble(name)));
                    } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
                        field.set(model, Boolean.valueOf(object.getBoolean(name)));
                    } else if (long.class.equals(type) || Long.class.equals(type)) {
                        field.set(model, Long.valueOf(object.getLong(name)));
                    } else {
                        // Any other type must appear as a JSON object; getJSONObject throws
                        // otherwise, which stops the whole parse.
                        JSONObject jsonObject = object.getJSONObject(name);
                        Object item = null;
                        Class<?> clazz = type;
                        if (clazz.getName().contains("$")) {
                            Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
                            item = constructor.newInstance(model);
                        } else {
                            item = clazz.newInstance();
                        }
                        parseJSONObject(jsonObject, item);
                        field.set(model, item);
                    }
                }
            }
        }
    }

    /**
     * Collects the type's declared fields, including private and static ones, then recurses into
     * the superclass until it reaches stopPoint, which is left out; for C extends B extends Object
     * with stopPoint Object the result is C's fields followed by B's.
     */
    public static List<Field> getFields(Class<?> type, Class<?> stopPoint) {
        List<Field> fields = new ArrayList<Field>();
        if (!type.equals(stopPoint)) {
            for (Field field : type.getDeclaredFields()) {
                fields.add(field);
            }
            List<Field> superClassFields = getFields((Class<?>) type.getGenericSuperclass(),
                    stopPoint);
            fields.addAll(superClassFields);
            return fields;
        } else {
            return fields;
        }
    }
}
