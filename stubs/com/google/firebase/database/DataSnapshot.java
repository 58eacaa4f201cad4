// Stand-in for Firebase Realtime Database's DataSnapshot (a server that can't be had here): a copy
// of one node of the in-memory tree, as DatabaseReference stores it.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    /**
     * The node as a HashMap of its children (nested maps, String, Long, ...), or null when absent.
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * Fills a bean with a no-argument constructor through its setters; a stored Long goes into an
     * int or long setter.
     */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null || valueType.isInstance(mValue)) {
            return valueType.cast(mValue);
        }
        Map<String, Object> map = (Map<String, Object>) mValue;
        try {
            T bean = valueType.newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                // Only public setters are filled; Firebase's mapper also fills public fields.
                if (!name.startsWith("set") || name.length() <= 3 || method.getParameterTypes().length != 1) {
                    continue;
                }
                Object value = map.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                Class<?> type = method.getParameterTypes()[0];
                if (value instanceof Number && (type == int.class || type == Integer.class)) {
                    value = ((Number) value).intValue();
                }
                if (value != null || !type.isPrimitive()) {
                    method.invoke(bean, value);
                }
            }
            return bean;
        } catch (Exception e) {
            // Any failure becomes IllegalArgumentException here; Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("can't read " + valueType.getName(), e);
        }
    }
}
