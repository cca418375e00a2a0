// Stand-in for Firebase Realtime Database (not served here): the data at a location, mapped back
// into strings or beans through their setters.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.segments(path);
        return new DataSnapshot(keys.get(keys.size() - 1), FirebaseDatabase.lookup(value, path));
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Any stored value becomes a string here, where the library throws for a value that is not
        // a string.
        if (valueType == String.class) {
            return valueType.cast(String.valueOf(value));
        }
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Can not convert " + value + " to " + valueType.getName());
        }
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                String setter = "set" + Character.toUpperCase(entry.getKey().charAt(0)) + entry.getKey().substring(1);
                // Only setters are matched here, while the library also fills public fields.
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(bean, method.getParameterTypes()[0] == String.class ? String.valueOf(entry.getValue()) : entry.getValue());
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can not map to " + valueType.getName(), e);
        }
    }
}
