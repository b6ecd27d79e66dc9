/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a working
 * replacement that reads the database from a local JSON file, named by the system property
 * firebase.database.file, else stubs/firebase-database.json. Just what this app calls.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The data at a path: a JSON object, a plain value, or null where the path holds nothing. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order; none for a plain value or a missing path. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
            // Keys sort as plain strings, so "10" comes before "2"; the real client puts integer
            // keys first, in numeric order.
            Collections.sort(keys);
            for (String key : keys) children.add(new DataSnapshot(object.opt(key)));
        }
        return children;
    }

    /**
     * A new instance of the class (public no-arg constructor) filled from this object's fields,
     * each through its setter or else its public field, numbers converted to its type; fields
     * the class lacks are skipped. Null where the path holds nothing.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        if (!(value instanceof JSONObject)) return type.cast(value);
        JSONObject object = (JSONObject) value;
        try {
            T bean = type.getConstructor().newInstance();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                set(bean, key, object.get(key));
            }
            return bean;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("Can't fill " + type.getName() + " from " + object, e);
        }
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, convert(value, method.getParameterTypes()[0]));
                return;
            }
        }
        try {
            Field field = bean.getClass().getField(key);
            field.set(bean, convert(value, field.getType()));
        } catch (NoSuchFieldException e) {
            // Not a property of the class: skipped.
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) return null;
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        // A fraction is cut off here (2.7 gives 2), where the real client throws when turning a
        // Double into an int.
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        return value;
    }
}
