/* Converts between objects and the stand-in database's tree (maps of public fields, and values). */
package database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Double || value instanceof Float ? ((Number) value).doubleValue() : ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return map;
        }
        // Lists reach this point and become empty maps, and only public fields are read; Firebase
        // stores lists by index and also reads public getters.
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null) {
                    map.put(field.getName(), toTree(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(((Number) node).intValue());
        }
        if (type == Long.class) {
            return (T) Long.valueOf(((Number) node).longValue());
        }
        if (type == String.class || type == Boolean.class || type == Double.class || type == Object.class) {
            return (T) node;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                try {
                    Field field = type.getField(entry.getKey());
                    // Plain values are assigned as stored (Long or Double), so an int or Integer
                    // field rejects them; Firebase converts numbers to the field's type.
                    field.set(object, entry.getValue() instanceof Map ? fromTree(entry.getValue(), field.getType()) : entry.getValue());
                } catch (NoSuchFieldException ignored) {
                    // Firebase also ignores keys without a matching field.
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type.getName(), e);
        }
    }
}
