/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): firebase-database is not served
 * here and its server is not here. A snapshot holds one node of this install's tree as it was when the event was made.
 * getValue() gives String, Long, Double, Boolean, Map or List (a node keyed "0","1",... reads back as a List);
 * getValue(Class) fills a model's setters (setFoo takes key "foo") and public fields (field isVideo takes key "isVideo").
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return new DataSnapshot(segments.get(segments.size() - 1), FirebaseDatabase.nodeAt(node, segments));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(node).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet()) {
            children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        return plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(node, valueType);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = FirebaseDatabase.children(node);
        int max = -1;
        for (String key : children.keySet()) {
            Integer index = FirebaseDatabase.intKey(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < Integer.MAX_VALUE && children.size() * 2L > max + 1L) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(children.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) map.put(e.getKey(), plain(e.getValue()));
        return map;
    }

    private static Object convert(Object node, Type type) {
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (node == null) return null;
        if (c == Object.class) return plain(node);
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? node instanceof String : node instanceof Boolean) return node;
            throw mismatch(node, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(node instanceof Number)) throw mismatch(node, c);
            Number n = (Number) node;
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if ((c == int.class || c == Integer.class) && n instanceof Long && n.intValue() == n.longValue()) {
                return n.intValue();
            }
            throw mismatch(node, c);
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Map.class.isAssignableFrom(c)) {
            if (!(node instanceof Map)) throw mismatch(node, c);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet()) {
                map.put(e.getKey(), convert(e.getValue(), args.length == 2 ? args[1] : Object.class));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(c)) {
            Object plain = plain(node);
            if (!(plain instanceof List)) throw mismatch(node, c);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((List<?>) plain).size(); i++) {
                Object child = FirebaseDatabase.children(node).get(String.valueOf(i));
                list.add(convert(child, args.length == 1 ? args[0] : Object.class));
            }
            return list;
        }
        if (!(node instanceof Map)) throw mismatch(node, c);
        return toModel(FirebaseDatabase.children(node), c);
    }

    /** Fills a new model: a setter setFoo takes key "foo", else a public field of the key's exact name. */
    private static Object toModel(Map<String, Object> values, Class<?> c) {
        Map<String, Method> setters = new HashMap<>();
        for (Method m : c.getMethods()) {
            if (m.getName().length() > 3 && m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                String name = m.getName().substring(3);
                setters.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), m);
            }
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Method setter = setters.get(e.getKey());
                if (setter != null) {
                    setter.invoke(model, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field;
                try {
                    field = c.getField(e.getKey());
                } catch (NoSuchFieldException absent) {
                    continue;
                }
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.set(model, convert(e.getValue(), field.getGenericType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            // Firebase reports a model it cannot build as a DatabaseException; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("Could not make a " + c.getName() + " from the database", e);
        }
    }

    /**
     * The message follows Firebase's wording, but Firebase throws DatabaseException where this
     * stub returns an IllegalStateException for the caller to throw.
     */
    private static RuntimeException mismatch(Object node, Class<?> c) {
        Object plain = plain(node);
        return new IllegalStateException("Failed to convert value of type " + plain.getClass().getName()
                + " to " + c.getSimpleName());
    }
}
