/* Stand-in for Realm's io.realm.RealmQuery: filters the store's live objects of one model class by their Java fields (read by reflection), then sorts, then limits. A dotted field like "recipeTags.tags" matches when any object in the linked list matches. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Runs each query in plain Java over the store's objects, reading fields by reflection each time,
 * where Realm evaluates queries in its own database engine.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Field[] sortPath;
    private Sort sortOrder = Sort.ASCENDING;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, v -> numberEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return filter(fieldName, v -> numberEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return filter(fieldName, v -> numberEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    /** Case-sensitive substring match, as Realm's default. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return filter(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Nulls sort before any value, so they come first ascending and last descending. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortPath = RealmStore.fieldPath(clazz, fieldName);
        this.sortOrder = sortOrder == null ? Sort.ASCENDING : sortOrder;
        return this;
    }

    /**
     * A limit of zero or less is stored and means no limit in run, whereas Realm's limit throws
     * IllegalArgumentException for values below 1.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        // The results keep a snapshot and re-run only after a change listener is added, unlike
        // Realm's results, which update on a looper thread.
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Filters, then sorts (stable), then limits. */
    List<E> run() {
        List<E> result = new ArrayList<>();
        for (Object candidate : realm.store.objects(clazz)) {
            boolean ok = true;
            for (Predicate<Object> filter : filters) {
                if (!filter.test(candidate)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                result.add(clazz.cast(candidate));
            }
        }
        if (sortPath != null) {
            Comparator<E> byField = (a, b) -> compareValues(valueAt(a, sortPath), valueAt(b, sortPath));
            result.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        if (limit > 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        Field[] path = RealmStore.fieldPath(clazz, fieldName);
        filters.add(object -> matches(object, path, 0, test));
        return this;
    }

    private static boolean matches(Object object, Field[] path, int index, Predicate<Object> test) {
        Object value = RealmStore.get(path[index], object);
        if (index == path.length - 1) {
            return test.test(value);
        }
        if (value instanceof List) {
            for (Object linked : (List<?>) value) {
                if (linked != null && matches(linked, path, index + 1, test)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && matches(value, path, index + 1, test);
    }

    private static Object valueAt(Object object, Field[] path) {
        Object value = object;
        for (Field field : path) {
            if (value == null || value instanceof List) {
                return null;
            }
            value = RealmStore.get(field, value);
        }
        return value;
    }

    private static boolean numberEquals(Object fieldValue, Number value) {
        if (fieldValue == null || value == null) {
            return fieldValue == null && value == null;
        }
        // A field that holds no number simply fails to match here, whereas Realm throws
        // IllegalArgumentException when a value does not fit the field's type.
        if (!(fieldValue instanceof Number)) {
            return false;
        }
        Number n = (Number) fieldValue;
        return n.doubleValue() == value.doubleValue() && n.longValue() == value.longValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
