/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final Map<Long, T> rows = new LinkedHashMap<>();

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    public synchronized long put(T entity) {
        long id = entityInfo.getCursorFactory().createCursor(null, 0, store).put(entity);
        rows.put(id, entity);
        return id;
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(rows.values());
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    /**
     * The rows whose property holds the given value.
     */
    public synchronized List<T> find(Property property, long value) {
        List<T> found = new ArrayList<>();
        try {
            Field field = entityInfo.getEntityClass().getDeclaredField(property.name);
            field.setAccessible(true);
            for (T row : rows.values()) {
                if (((Number) field.get(row)).longValue() == value) {
                    found.add(row);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
