/*
 * Simulates a guided missile on the server, ticking its flight, homing and detonation. Each tick
 * ages it and burns boost fuel. It then looks up its target by UUID, checks countermeasures every
 * few ticks, and warns a targeted player once when the missile stops closing. Steering uses
 * proportional navigation inside a seeker cone, limited to a lateral acceleration cap, before
 * thrust, gravity, drag and a speed cap are applied. It then moves at most a fixed step with block
 * and entity collision tests. The missile type and owner UUID are synched to clients; target,
 * fuel, age and the decoy and warning flags are saved with the entity, and detonate runs its
 * effects at most once.
 */
package com.quatelix.dragon.flywar.entity;

import com.quatelix.dragon.flywar.combat.CountermeasureManager;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWEntities;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SimpleExplosionDamageCalculator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Guided missile projectile. Flight, homing by proportional navigation and detonation are
 * simulated on the server.
 */
public class MissileEntity extends Projectile implements ItemSupplier {
    /**
     * The type travels as its enum ordinal, so client and server must share the same MissileType
     * order.
     */
    private static final EntityDataAccessor<Integer> DATA_TYPE =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /** Below this speed (blocks/tick) the missile is treated as near-stationary. */
    private static final double MIN_SPEED = 0.05;
    /** Maximum positional movement per tick. */
    private static final double MAX_STEP = 2.0;

    @Nullable
    private UUID targetUuid;
    private int fuel;
    private int life;
    /**
     * Counts ticks toward the next countermeasure check; it only advances while the missile is not
     * yet decoyed.
     */
    private int chaffCheck;
    /**
     * Guards detonate so that a second trigger in the same tick does nothing.
     */
    private boolean detonated;
    private boolean decoyed;
    /**
     * Ensures the targeted player gets at most one evasion message, whether from a decoy or from
     * the missile no longer closing.
     */
    private boolean evadeReported;

    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        // Starts from the AAM_IR boost time; the launching constructor overwrites it with the
        // chosen type's value.
        this.fuel = MissileType.AAM_IR.getBoostTicks();
    }

    public MissileEntity(Level level, LivingEntity owner, @Nullable UUID target, MissileType type) {
        this(FWEntities.MISSILE.get(), level);
        setOwner(owner);
        this.targetUuid = target;
        setMissileType(type);
        this.fuel = type.getBoostTicks();
        // Only orientation is copied from the owner. The velocity stays zero here, and at zero
        // speed a tick applies no thrust or steering, only gravity.
        setYRot(owner.getYRot());
        setXRot(owner.getXRot());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TYPE, MissileType.AAM_IR.ordinal());
        builder.define(DATA_OWNER, Optional.empty());
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        // Mirrors the owner's UUID into synched data so getOwnerUuid also works on clients.
        entityData.set(DATA_OWNER, owner == null ? Optional.empty() : Optional.of(owner.getUUID()));
    }

    @Nullable
    public UUID getOwnerUuid() {
        return entityData.get(DATA_OWNER).orElse(null);
    }

    public MissileType getMissileType() {
        return MissileType.byId(entityData.get(DATA_TYPE));
    }

    public void setMissileType(MissileType type) {
        entityData.set(DATA_TYPE, type.ordinal());
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(FWItems.missileItem(getMissileType()));
    }

    public int getFuel() {
        return fuel;
    }

    public boolean isDecoyed() {
        return decoyed;
    }

    @Override
    public void tick() {
        super.tick();
        Level level = level();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        MissileType type = getMissileType();

        // Age is counted before the check, so the missile detonates in place on the first tick
        // past its lifetime.
        if (++life > type.getLifetimeTicks()) {
            detonate(serverLevel, position());
            return;
        }
        if (fuel > 0) {
            fuel--;
        }

        // Exhaust trail: smoke every tick, extra smoke every other tick, flame while the booster burns.
        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(), 2,
                0.06, 0.06, 0.06, 0.008);
        if (life % 2 == 0) {
            serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY(), getZ(), 2,
                    0.1, 0.1, 0.1, 0.004);
        }
        if (fuel > 0) {
            serverLevel.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(), 1,
                    0.03, 0.03, 0.03, 0.0);
        }

        // A missing, dead or spectating target clears the lock for good, so homing cannot resume.
        Entity target = resolveTarget(serverLevel);

        Vec3 vel = getDeltaMovement();
        double speed = vel.length();

        // Countermeasures: every 5 ticks the missile may be decoyed and lose its target.
        if (!decoyed && ++chaffCheck >= 5) {
            chaffCheck = 0;
            // On a successful decoy the target is dropped for the rest of the flight, and the
            // targeted player is told once.
            if (CountermeasureManager.tryDecoy(this, serverLevel, position())) {
                decoyed = true;
                if (target instanceof ServerPlayer player && !evadeReported) {
                    evadeReported = true;
                    FWNetwork.sendMissileEvaded(player);
                }
                targetUuid = null;
                target = null;
            }
        }

        // Threat warning: evasion is reported once the missile is no longer closing on the
        // targeted player beyond 8 blocks.
        if (target instanceof ServerPlayer player && !evadeReported && speed > MIN_SPEED && life > 10) {
            Vec3 los = player.position().subtract(position());
            double range = los.length();
            if (range > 8) {
                double closing = speed * vel.scale(1 / speed).dot(los.scale(1 / range));
                if (closing <= 0) {
                    evadeReported = true;
                    FWNetwork.sendMissileEvaded(player);
                }
            }
        }

        // Proportional navigation.
        Vec3 accel = Vec3.ZERO;
        if (target != null && speed > MIN_SPEED) {
            Vec3 los = target.position().subtract(position());
            double range = los.length();
            if (range > 0.01) {
                Vec3 losHat = los.scale(1 / range);
                Vec3 velHat = vel.scale(1 / speed);

                // Steering only happens with the target inside the seeker cone. Example: a 30°
                // seeker angle needs a dot product of at least about 0.866, so a target 45° off
                // axis (0.707) gets no lateral command, though mid-course correction still
                // applies.
                boolean inSeekerCone = losHat.dot(velHat) >= Math.cos(type.getSeekerAngleRad());
                if (inSeekerCone) {
                    Vec3 relVel = target.getDeltaMovement().subtract(vel);
                    // Proportional navigation: closing speed is minus the relative velocity along
                    // the line of sight, the line-of-sight rotation rate is (los × relVel) /
                    // range², and the command is N · closing · (rate × losHat); an opening target
                    // (negative closing) produces no command.
                    double closing = -los.dot(relVel) / range;
                    Vec3 losRate = los.cross(relVel).scale(1 / (range * range));
                    Vec3 commanded = losRate.cross(losHat).scale(type.getNavConstant() * Math.max(closing, 0));

                    // Lateral authority: capped by max-g and by the airframe turn-rate limit, which
                    // scales with current speed.
                    double maxTurnRate = Math.toRadians(type.getMaxTurnRateDeg());
                    // A turn at angular rate ω needs speed · ω of lateral acceleration, so slow
                    // missiles turn less sharply. Example: speed 2 and 20° per tick give about
                    // 0.70, and a max lateral accel of 0.5 then caps the command at 0.5.
                    double available = Math.min(type.getMaxLateralAccel(), speed * maxTurnRate);
                    double cmdSqr = commanded.lengthSqr();
                    if (cmdSqr > available * available) {
                        commanded = commanded.scale(available / Math.sqrt(cmdSqr));
                    }
                    accel = accel.add(commanded);
                }

                accel = accel.add(0, type.midCourseAccel(range, getY() - target.getY()), 0);
                // The proximity fuse is checked after steering is worked out but before moving,
                // and the blast is centred on the target rather than the missile.
                if (range <= type.getFuseRadius()) {
                    detonate(serverLevel, target.position());
                    return;
                }
            }
        }

        // Thrust, gravity, quadratic drag and energy cap.
        if (speed > MIN_SPEED) {
            // Thrust acts along the current direction of flight and only while fuel remains; fuel
            // was already decremented this tick.
            accel = accel.add(vel.scale(1 / speed).scale(fuel > 0 ? type.getThrustAccel() : 0));
        }
        accel = accel.add(0, -type.getGravity(), 0);

        vel = vel.add(accel);
        double v = vel.length();
        if (v > MIN_SPEED) {
            double drag = type.getDragCoeff() * v * v;
            // Drag of k · v² is subtracted from the speed, floored at zero so it can stop but
            // never reverse the missile. Example: k 0.01 and v 3 give drag 0.09 and a factor of
            // 0.97.
            double factor = Math.max(0, v - drag) / v;
            vel = vel.scale(factor);
        }
        v = vel.length();
        if (v > type.getMaxSpeed()) {
            vel = vel.scale(type.getMaxSpeed() / v);
        }
        // Uses the speed before the cap; only a near-stationary missile with no target gets the
        // extra fall.
        if (v < MIN_SPEED && target == null) {
            vel = vel.add(0, -0.02, 0); // spent and homeless: fall
        }
        setDeltaMovement(vel);

        // Movement and hit detection.
        Vec3 start = position();
        Vec3 end = start.add(vel);
        // Only the movement this tick is clamped to MAX_STEP; the stored velocity keeps its full
        // length. Example: a speed of 3 moves the missile 2 blocks along its heading.
        if (end.distanceToSqr(start) > MAX_STEP * MAX_STEP) {
            end = start.add(vel.normalize().scale(MAX_STEP));
        }

        BlockHitResult blockHit = serverLevel.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.getType() != HitResult.Type.MISS) {
            detonate(serverLevel, blockHit.getLocation());
            return;
        }
        // The search box is stretched along the velocity and grown by one block, with canHitEntity
        // filtering candidates on the segment from start to end.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(serverLevel, this, start, end,
                getBoundingBox().expandTowards(vel).inflate(1.0), this::canHitEntity);
        if (entityHit != null) {
            detonate(serverLevel, entityHit.getLocation());
            return;
        }

        setPos(end.x, end.y, end.z);
        double horizontal = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        // Yaw is left unchanged when flight is nearly vertical, where the horizontal direction is
        // undefined.
        if (horizontal > 0.0001) {
            setYRot((float) (Mth.atan2(vel.z, vel.x) * 180.0 / Math.PI) - 90.0F);
        }
        setXRot((float) -(Mth.atan2(vel.y, horizontal) * 180.0 / Math.PI));
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // The owner is never hit directly, at any age; only blast damage spares the owner, and
        // only early in flight.
        return entity != getOwner() && entity.isAlive() && entity.isPickable() && !entity.isSpectator();
    }

    @Nullable
    private Entity resolveTarget(ServerLevel level) {
        if (targetUuid == null) {
            return null;
        }
        Entity entity = level.getEntity(targetUuid);
        if (entity == null || !entity.isAlive() || entity.isSpectator()) {
            targetUuid = null; // lose lock permanently
            return null;
        }
        return entity;
    }

    private void detonate(ServerLevel level, Vec3 pos) {
        if (detonated) {
            return;
        }
        detonated = true;
        MissileType type = getMissileType();
        Entity owner = getOwner();

        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.PLAYERS, 2.0F, 0.8F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);

        // Explosion without terrain or entity damage: the warhead below hurts and pushes.
        level.explode(this, null, new SimpleExplosionDamageCalculator(false, false, Optional.of(0.0F), Optional.empty()),
                pos.x, pos.y, pos.z, (float) type.getExplosionRadius(), false, Level.ExplosionInteraction.NONE);

        double radius = type.getExplosionRadius();
        AABB area = new AABB(pos, pos).inflate(radius);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area)) {
            if (living == owner && life < 10) {
                continue; // spare the launcher right after launch
            }
            double dist = living.position().distanceTo(pos);
            // The query box is a cube, so entities in its corners beyond the true radius are
            // skipped here.
            if (dist > radius) {
                continue;
            }
            // Damage and push fall off linearly with distance. Example: radius 4 at distance 1
            // gives falloff 0.75, so 75% of warhead damage, a horizontal push of 0.6 and a lift of
            // 0.225.
            double falloff = 1.0 - dist / radius;
            living.hurt(level.damageSources().explosion(this, owner),
                    (float) (type.getWarheadDamage() * falloff));
            Vec3 push = living.position().subtract(pos).normalize().scale(0.8 * falloff);
            living.push(push.x, 0.3 * falloff, push.z);
        }

        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // With no saved target the current value is kept, which for a freshly created entity is
        // null.
        if (tag.hasUUID("Target")) {
            this.targetUuid = tag.getUUID("Target");
        }
        this.fuel = tag.getInt("Fuel");
        this.life = tag.getInt("Life");
        this.decoyed = tag.getBoolean("Decoyed");
        this.evadeReported = tag.getBoolean("EvadeReported");
        // An unknown or absent type id falls back to AAM_IR. Saves use the string id, so stored
        // missiles do not depend on the enum order used for the synched ordinal.
        setMissileType(MissileType.fromId(tag.getString("MissileType")) != null
                ? MissileType.fromId(tag.getString("MissileType")) : MissileType.AAM_IR);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (targetUuid != null) {
            tag.putUUID("Target", targetUuid);
        }
        tag.putInt("Fuel", fuel);
        tag.putInt("Life", life);
        tag.putBoolean("Decoyed", decoyed);
        tag.putBoolean("EvadeReported", evadeReported);
        tag.putString("MissileType", getMissileType().getId());
    }
}
