// Stand-in for Minecraft 1.21.1 net.minecraft.network.syncher.SynchedEntityData: ids per class, values per entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Object[] values;

    private SynchedEntityData(Object[] values) {
        this.values = values;
    }

    /** Ids continue from the superclass's, as the game assigns them. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = NEXT_ID.containsKey(owner) ? NEXT_ID.get(owner) : countFor(owner.getSuperclass());
        NEXT_ID.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    private static int countFor(Class<?> c) {
        while (c != null) {
            Integer n = NEXT_ID.get(c);
            if (n != null) return n;
            c = c.getSuperclass();
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values[key.id()]; }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (values[key.id()] == null) throw new IllegalArgumentException("Unknown data id " + key.id());
        values[key.id()] = value;
    }

    public static class Builder {
        private final Object[] values = new Object[64];

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values[key.id()] = value;
            return this;
        }

        /**
         * Nothing is checked here and undefined ids stay null; the game's builder throws when an
         * id of the entity's class was left undefined.
         */
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
