/* Part of the Realm stand-in: the shared in-memory store behind every io.realm.Realm instance, kept in a JSON file. The file holds one array per model class (simple class names from the app's models package); each element has the object's Java fields, and a RealmList field holds 0-based indexes into the linked class's array. */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the model objects in memory and keeps them in one JSON file, which is read whole on open
 * and rewritten whole by save. Realm, by contrast, uses its own database file and writes each
 * transaction incrementally. Query results register through watch, so notifyWatchers can run them
 * again.
 */
final class RealmStore {
    static final String MODEL_PACKAGE = "com.norrotra.vegetablesouprecipes.models";

    private final File file;
    /** Live objects per model class, in file order. */
    private final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();
    private final List<RealmResults<?>> watched = new ArrayList<>();

    private RealmStore(File file) {
        this.file = file;
    }

    /** Copies the bundled asset to the store file if it does not exist yet, then loads the file. */
    static RealmStore open(Context context, RealmConfiguration configuration) {
        File file = new File(context.getFilesDir(), RealmConfiguration.FILE_NAME);
        RealmStore store = new RealmStore(file);
        try {
            if (!file.exists() && configuration.assetFile != null) {
                file.getParentFile().mkdirs();
                try (InputStream in = context.getAssets().open(configuration.assetFile)) {
                    Files.copy(in, file.toPath());
                }
            }
            if (file.exists()) {
                store.load(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not open the Realm file " + file, e);
        }
        return store;
    }

    List<Object> objects(Class<?> clazz) {
        return objects.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    void watch(RealmResults<?> results) {
        if (!watched.contains(results)) {
            watched.add(results);
        }
    }

    void unwatch(Realm realm) {
        watched.removeIf(results -> results.realm == realm);
    }

    /**
     * Listeners are called at once, inside this call, whereas Realm delivers change notifications
     * later through the thread's looper.
     */
    void notifyWatchers() {
        for (RealmResults<?> results : new ArrayList<>(watched)) {
            results.refreshAndNotify();
        }
    }

    // ---- JSON file ----

    private void load(JSONObject root) throws Exception {
        Map<Class<?>, JSONArray> arrays = new LinkedHashMap<>();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String name = it.next();
            Class<?> clazz = Class.forName(name.contains(".") ? name : MODEL_PACKAGE + "." + name,
                    true, RealmStore.class.getClassLoader());
            JSONArray array = root.getJSONArray(name);
            List<Object> list = objects(clazz);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Object object = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields(clazz)) {
                    if (json.has(field.getName()) && !List.class.isAssignableFrom(field.getType())) {
                        Object value = convert(json.get(field.getName()), field.getType());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(object, value);
                        }
                    }
                }
                // Primary keys are not checked here, so duplicates load without error, unlike
                // Realm, which rejects a second object with the same primary key.
                list.add(object);
            }
            arrays.put(clazz, array);
        }
        // Second pass: links, now that every class's objects exist.
        for (Map.Entry<Class<?>, JSONArray> entry : arrays.entrySet()) {
            List<Object> list = objects(entry.getKey());
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = entry.getValue().getJSONObject(i);
                for (Field field : fields(entry.getKey())) {
                    if (!List.class.isAssignableFrom(field.getType()) || !json.has(field.getName())
                            || json.isNull(field.getName())) {
                        continue;
                    }
                    JSONArray indexes = json.getJSONArray(field.getName());
                    List<Object> targets = objects(elementType(field));
                    RealmList<Object> links = new RealmList<>();
                    for (int k = 0; k < indexes.length(); k++) {
                        links.add(targets.get(indexes.getInt(k)));
                    }
                    field.set(list.get(i), links);
                }
            }
        }
    }

    /** Writes the whole store to its file. */
    void save() {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
                Class<?> clazz = entry.getKey();
                JSONArray array = new JSONArray();
                for (Object object : entry.getValue()) {
                    JSONObject json = new JSONObject();
                    for (Field field : fields(clazz)) {
                        Object value = field.get(object);
                        if (value instanceof List) {
                            List<Object> targets = objects.getOrDefault(elementType(field), new ArrayList<>());
                            JSONArray indexes = new JSONArray();
                            for (Object linked : (List<?>) value) {
                                // A linked object that is not itself in the store is left out of
                                // the saved list, whereas Realm copies an unmanaged object into
                                // the Realm when it is added to a managed list.
                                int index = indexOfSame(targets, linked);
                                if (index >= 0) {
                                    indexes.put(index);
                                }
                            }
                            value = indexes;
                        }
                        json.put(field.getName(), value == null ? JSONObject.NULL : value);
                    }
                    array.put(json);
                }
                String name = clazz.getName().equals(MODEL_PACKAGE + "." + clazz.getSimpleName())
                        ? clazz.getSimpleName() : clazz.getName();
                root.put(name, array);
            }
            Files.write(file.toPath(), root.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
    }

    // ---- reflection helpers ----

    private static final Map<Class<?>, List<Field>> FIELDS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The instance fields of a model class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> result = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        result.add(field);
                    }
                }
            }
            return result;
        });
    }

    /** Resolves a (possibly dotted) field name; a RealmList step continues in its element class. */
    static Field[] fieldPath(Class<?> clazz, String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] parts = fieldName.split("\\.", -1);
        Field[] path = new Field[parts.length];
        Class<?> current = clazz;
        for (int i = 0; i < parts.length; i++) {
            Field found = null;
            for (Field field : fields(current)) {
                if (field.getName().equals(parts[i])) {
                    found = field;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: '" + parts[i] + "' in class " + current.getSimpleName());
            }
            path[i] = found;
            current = List.class.isAssignableFrom(found.getType()) ? elementType(found) : found.getType();
        }
        return path;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> elementType(Field listField) {
        Type type = listField.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new IllegalArgumentException("Cannot tell the element class of " + listField);
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) json).intValue();
        }
        if (type == Long.class || type == long.class) {
            return ((Number) json).longValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return json instanceof Boolean ? json : Boolean.valueOf(json.toString());
        }
        if (type == String.class) {
            return json.toString();
        }
        return null;
    }

    private static int indexOfSame(List<Object> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }
}
