// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.EntityType: a factory and the entity's size.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", ArmorStand::new, 0.5F, 1.975F, 1.7775F);

    @Nullable private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, @Nullable EntityFactory<T> factory, float w, float h, float eye) {
        EntityType<T> type = new EntityType<>(factory, w, h, eye);
        BuiltInRegistries.registry(Registries.ENTITY_TYPE).register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    public float width() { return width; }

    public float height() { return height; }

    public float eyeHeight() { return eyeHeight; }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Nullable public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.registry(Registries.ENTITY_TYPE).getKey(type);
    }

    /** Loads a saved entity (with its "id") into a level. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.registry(Registries.ENTITY_TYPE).get(ResourceLocation.parse(tag.getString("id")));
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped here; the game's builder keeps it for the built type.
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height, height * 0.85F);
        }
    }
}
