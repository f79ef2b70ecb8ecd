// Stand-in for Minecraft 1.21.1 net.minecraft.core.Registry: a plain id -> value map filled on RegisterEvent.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();
    private final Map<ResourceLocation, java.util.Set<T>> tags = new java.util.HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Rejects only a repeated id, while the game's registries also reject a value registered twice
     * and any entry once frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Nullable public T get(ResourceLocation id) { return byId.get(id); }

    public HolderGetter<T> asLookup() { return this; }

    @Nullable public ResourceLocation getKey(T value) { return byValue.get(value); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public java.util.Set<ResourceLocation> keySet() { return byId.keySet(); }

    /** Resource reload: the members of a tag of this registry. */
    public void bindTag(ResourceLocation tag, java.util.Set<T> members) { tags.put(tag, members); }

    public boolean isInTag(net.minecraft.tags.TagKey<T> tag, T value) {
        return tags.getOrDefault(tag.location(), java.util.Set.of()).contains(value);
    }
}
