// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.LivingEntity: health, hands, elytra flight.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    /**
     * Fixed at 20 here; the game reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    @Override public boolean isPickable() { return isAlive(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || isInvulnerable()) return false;
        // Takes the full amount at once; the game's hurt also applies armor, effects and the short
        // invulnerability after a hit.
        setHealth(health - amount);
        return true;
    }

    protected boolean isInvulnerable() { return false; }

    public abstract ItemStack getMainHandItem();

    public abstract ItemStack getOffhandItem();

    public ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack == getOffhandItem() ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    public boolean isFallFlying() { return fallFlying; }

    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.contains("Health") ? tag.getFloat("Health") : getMaxHealth();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }
}
