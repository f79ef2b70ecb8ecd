// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Entity: position, motion, rotation, box, data, save/load.
package net.minecraft.world.entity;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean removed;
    protected final SynchedEntityData entityData;
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void tick() {
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String getScoreboardName() { return uuid.toString(); }

    public Vec3 position() { return new Vec3(x, y, z); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }

    public void push(double dx, double dy, double dz) { setDeltaMovement(deltaMovement.add(dx, dy, dz)); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    /**
     * Any value is stored here; the game's setYRot and setXRot discard a non-finite angle and keep
     * the old one.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The game's view vector for the current pitch and yaw. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here; the game interpolates between the previous and current
        // rotation when it is not 1.
        double pitch = xRot * (Math.PI / 180.0);
        double yaw = -yRot * (Math.PI / 180.0);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public float getEyeHeight() { return type.eyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public float getBbWidth() { return type.width(); }

    public float getBbHeight() { return type.height(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets the flag here; the game's discard also takes the entity out of its level.
     */
    public void discard() { removed = true; }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public Component getName() { return Component.translatable(type.getDescriptionId()); }

    public Component getDisplayName() { return getName(); }

    @Nullable
    public PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team.isAlliedTo(other.getTeam());
    }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return position().distanceToSqr(pos); }

    public float distanceTo(Entity other) { return (float) position().distanceTo(other.position()); }

    // ---- attachments (NeoForge IAttachmentHolder) ----

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::create);
    }

    /** Respawn: what the old body held and marked copy-on-death goes to the new one. */
    public void copyAttachmentsOnDeath(Entity from) {
        from.attachments.forEach((t, v) -> {
            if (t.copiesOnDeath()) attachments.put(t, v);
        });
    }

    // ---- save / load ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The game saves position, motion and rotation as the lists "Pos", "Motion" and
        // "Rotation", not under these separate keys.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        CompoundTag data = new CompoundTag();
        attachments.forEach((t, v) -> {
            ResourceLocation id = BuiltInRegistries.registry(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).getKey(t);
            if (t.isSerializable() && id != null) {
                data.put(id.toString(), ((INBTSerializable<?>) v).serializeNBT(HolderLookup.Provider.EMPTY));
            }
        });
        if (!data.isEmpty()) tag.put("neoforge:attachments", data);
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        // Motion is taken as saved here; the game's load zeroes any component whose magnitude
        // exceeds 10.
        deltaMovement = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        CompoundTag data = tag.getCompound("neoforge:attachments");
        for (String key : data.getAllKeys()) {
            AttachmentType<?> t = BuiltInRegistries.registry(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).get(ResourceLocation.parse(key));
            if (t != null && t.isSerializable()) {
                ((INBTSerializable) getData(t)).deserializeNBT(HolderLookup.Provider.EMPTY, (Tag) data.get(key));
            }
        }
        readAdditionalSaveData(tag);
    }
}
