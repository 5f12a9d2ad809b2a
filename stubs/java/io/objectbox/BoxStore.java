/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, Long> lastIds = new HashMap<>();

    BoxStore(Iterable<EntityInfo<?>> entityInfos) {
        for (EntityInfo<?> info : entityInfos) {
            entities.put(info.getEntityClass(), info);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not an entity of this store");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    synchronized long nextId(Class<?> entityClass) {
        Long last = lastIds.get(entityClass);
        long next = last == null ? 1 : last + 1;
        lastIds.put(entityClass, next);
        return next;
    }
}
