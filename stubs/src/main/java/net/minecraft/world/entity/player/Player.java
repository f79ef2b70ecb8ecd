// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.Player: inventory, abilities, profile, picking.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public abstract Inventory getInventory();

    public abstract Abilities getAbilities();

    public abstract boolean isCreative();

    @Override public abstract boolean isSpectator();

    public abstract void displayClientMessage(Component message, boolean actionBar);

    @Override public String getScoreboardName() { return gameProfile.getName(); }

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override protected boolean isInvulnerable() { return getAbilities().invulnerable; }

    @Override public ItemStack getMainHandItem() { return getInventory().getSelected(); }

    @Override public ItemStack getOffhandItem() { return getInventory().offhand.get(0); }

    public boolean addItem(ItemStack stack) { return getInventory().add(stack); }

    /** Throws the stack out at the player's feet. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // The includeThrowerName argument is ignored and the entity gets no throw motion;
        // Minecraft's drop gives it a random forward velocity and a pickup delay, and records the
        // thrower when asked.
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack.copy());
        level().addFreshEntity(item);
        return item;
    }

    /** Ray cast from the eyes along the view vector through the level's blocks. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition();
        return level().clip(new ClipContext(eye, eye.add(getViewVector(partialTick).scale(distance)),
                ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
}
