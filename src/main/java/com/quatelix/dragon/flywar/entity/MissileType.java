/*
 * Defines the fixed table of missile types, each tied to an ammo id and carrying a guidance mode,
 * a seeker kind and numeric flight, seeker, warhead and countermeasure values set positionally in
 * its constant. Callers look a type up by string id or by ordinal, read its values through the
 * getters, and derive the ammo item location and translation key from the id. midCourseAccel turns
 * the guidance mode plus the current range and height above the target into a vertical
 * acceleration. The constructor also precomputes the seeker angle in radians.
 */
package com.quatelix.dragon.flywar.entity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The nine missile types with their guidance, seeker, flight, warhead and countermeasure stats.
 * <ul>
 *   <li><b>DIRECT</b> — no mid-course vertical correction.</li>
 *   <li><b>LOFT</b> — climbs while the target is still far away.</li>
 *   <li><b>POPUP</b> — pops up while the target is still far away.</li>
 *   <li><b>SEASKIM</b> — dips down while well above the target.</li>
 * </ul>
 */
public enum MissileType {

    // id, guidance, seeker, vlaunch, lockable, thrust, boost, maxSpd, drag, grav, latG, turnDeg, nav, seekerDeg, fuse, warhead, expl, life, dopplerNotch, memory, reacq, counterSusc
    AAM_IR("aam_missile", Guidance.DIRECT, Seeker.IR, false, true,
            0.30, 200, 12.0, 0.0024, 0.02, 0.90, 3.2, 4.0, 45.0, 6.0, 300.0, 6.0, 900, 0.0, 40, 12, 1.4),
    AAM_BVR("aam_bvr_missile", Guidance.LOFT, Seeker.RADAR, false, true,
            0.32, 340, 16.0, 0.0021, 0.02, 0.72, 2.6, 4.6, 40.0, 7.0, 350.0, 7.0, 1100, 0.35, 60, 20, 1.0),
    AGM("agm_missile", Guidance.POPUP, Seeker.IR, false, false,
            0.20, 150, 8.5, 0.0038, 0.05, 0.45, 2.2, 3.0, 55.0, 7.0, 500.0, 9.0, 1200, 0.0, 24, 10, 1.2),
    SAM("sam_missile", Guidance.LOFT, Seeker.RADAR, true, true,
            0.50, 420, 20.0, 0.0019, 0.02, 1.10, 3.0, 5.0, 50.0, 9.0, 400.0, 8.0, 1400, 0.30, 60, 20, 0.9),
    ASHM("ashm_missile", Guidance.SEASKIM, Seeker.RADAR, false, false,
            0.16, 260, 7.0, 0.0029, 0.03, 0.35, 1.8, 2.8, 38.0, 8.0, 550.0, 10.0, 1600, 0.4, 45, 15, 0.7),
    AAM_PL5E("aam_pl5e_missile", Guidance.DIRECT, Seeker.IR, false, true,
            0.34, 180, 10.0, 0.0028, 0.02, 1.10, 4.5, 4.2, 55.0, 5.5, 280.0, 5.5, 780, 0.0, 30, 10, 1.7),
    AAM_PL8("aam_pl8_missile", Guidance.DIRECT, Seeker.IR, false, true,
            0.30, 240, 13.5, 0.0023, 0.02, 0.95, 3.6, 4.1, 42.0, 6.5, 340.0, 6.5, 1000, 0.0, 45, 14, 1.5),
    AAM_PL12("aam_pl12_missile", Guidance.LOFT, Seeker.RADAR, false, true,
            0.31, 300, 15.0, 0.0022, 0.02, 0.80, 2.9, 4.4, 42.0, 7.0, 380.0, 7.0, 1000, 0.35, 50, 16, 1.1),
    AAM_PL17("aam_pl17_missile", Guidance.LOFT, Seeker.RADAR, false, true,
            0.28, 400, 18.5, 0.0019, 0.02, 0.60, 2.2, 5.0, 35.0, 8.0, 420.0, 8.0, 1400, 0.3, 80, 24, 0.9);

    /**
     * Cached once because values() returns a new array on every call; fromId and byId index this
     * shared copy, and all() hands out clones so callers cannot reorder or overwrite it.
     */
    private static final MissileType[] VALUES = values();

    public enum Guidance { DIRECT, LOFT, POPUP, SEASKIM }

    public enum Seeker { IR, RADAR }

    private final String id;

    private final Guidance guidance;
    private final Seeker seeker;
    /** Launched vertically. */
    private final boolean verticalLaunch;
    /** Can this type be fired at a lock-on contact? (AGM/ASHM are fire-and-forget) */
    private final boolean lockable;
    private final double thrustAccel;
    private final int boostTicks;
    private final double maxSpeed;
    private final double dragCoeff;
    private final double gravity;
    private final double maxLateralAccel;
    private final double maxTurnRateDeg;
    private final double navConstant;
    private final double seekerAngleDeg;
    private final double seekerAngleRad;

    private final double fuseRadius;
    private final double warheadDamage;
    private final double explosionRadius;
    private final int lifetimeTicks;
    private final double dopplerNotch;
    private final int memoryTicks;
    private final int reacquireDelayTicks;
    private final double counterSusceptibility;
    /**
     * The arguments are positional and many share the type double, so swapping two columns in a
     * constant still compiles; keep each row in the order of the legend comment above the
     * constants.
     */
    MissileType(String id, Guidance guidance, Seeker seeker, boolean verticalLaunch, boolean lockable,
                double thrustAccel, int boostTicks, double maxSpeed, double dragCoeff, double gravity,
                double maxLateralAccel, double maxTurnRateDeg, double navConstant,
                double seekerAngleDeg, double fuseRadius, double warheadDamage, double explosionRadius, int lifetimeTicks,
                double dopplerNotch, int memoryTicks, int reacquireDelayTicks, double counterSusceptibility) {
        this.id = id;
        this.guidance = guidance;
        this.seeker = seeker;
        this.verticalLaunch = verticalLaunch;
        this.lockable = lockable;
        this.thrustAccel = thrustAccel;
        this.boostTicks = boostTicks;
        this.maxSpeed = maxSpeed;
        this.dragCoeff = dragCoeff;
        this.gravity = gravity;
        this.maxLateralAccel = maxLateralAccel;
        this.maxTurnRateDeg = maxTurnRateDeg;
        this.navConstant = navConstant;
        this.seekerAngleDeg = seekerAngleDeg;
        // Converted once here so the getter returns radians directly, e.g. AAM_IR's 45.0 degrees
        // becomes about 0.785.
        this.seekerAngleRad = Math.toRadians(seekerAngleDeg);
        this.fuseRadius = fuseRadius;
        this.warheadDamage = warheadDamage;
        this.explosionRadius = explosionRadius;
        this.lifetimeTicks = lifetimeTicks;
        this.dopplerNotch = dopplerNotch;
        this.memoryTicks = memoryTicks;
        this.reacquireDelayTicks = reacquireDelayTicks;
        this.counterSusceptibility = counterSusceptibility;
    }

    public String getId() { return id; }

    public Guidance getGuidance() { return guidance; }

    public Seeker getSeeker() { return seeker; }

    public boolean isVerticalLaunch() { return verticalLaunch; }

    public boolean isLockable() { return lockable; }

    public double getThrustAccel() { return thrustAccel; }

    public int getBoostTicks() { return boostTicks; }

    public double getMaxSpeed() { return maxSpeed; }

    public double getDragCoeff() { return dragCoeff; }

    public double getGravity() { return gravity; }

    public double getMaxLateralAccel() { return maxLateralAccel; }

    public double getMaxTurnRateDeg() { return maxTurnRateDeg; }

    public double getNavConstant() { return navConstant; }

    public double getSeekerAngleRad() { return seekerAngleRad; }

    public double getFuseRadius() { return fuseRadius; }

    public double getWarheadDamage() { return warheadDamage; }

    public double getExplosionRadius() { return explosionRadius; }

    public int getLifetimeTicks() { return lifetimeTicks; }

    public double getDopplerNotch() { return dopplerNotch; }

    public int getMemoryTicks() { return memoryTicks; }

    public int getReacquireDelayTicks() { return reacquireDelayTicks; }

    public double getCounterSusceptibility() { return counterSusceptibility; }

    /** The matching ammo item id, e.g. {@code flywar:aam_missile}. */
    public ResourceLocation getAmmoId() {
        // The namespace is fixed, so each type's ammo item must be registered under "flywar" with
        // exactly this id as its path.
        return ResourceLocation.fromNamespaceAndPath("flywar", id);
    }

    /**
     * For example, SAM gives "item.flywar.sam_missile".
     */
    public String getTranslationKey() { return "item.flywar." + id; }

    /**
     * Mid-course vertical acceleration (blocks/tick²). Positive climbs (LOFT/POPUP while the target
     * is far), negative descends (SEASKIM while well above the target).
     */
    public double midCourseAccel(double range, double altitudeAboveTarget) {
        // The switch expression has no default, so it covers every Guidance value and adding a new
        // one will not compile until a case is added here.
        return switch (guidance) {
            // The range test is strict, e.g. AAM_BVR at range 100 gets +0.045 but at exactly 70
            // gets 0.0; POPUP works the same way with 45.
            case LOFT -> range > 70.0 ? +0.045 : 0.0;
            case POPUP -> range > 45.0 ? +0.050 : 0.0;
            // SEASKIM ignores range and looks only at height, e.g. ASHM 10 blocks above the target
            // gets -0.060, while at 4.0 or lower it gets 0.0.
            case SEASKIM -> altitudeAboveTarget > 4.0 ? -0.060 : 0.0;
            case DIRECT -> 0.0;
        };
    }

    @Nullable
    public static MissileType fromId(@Nullable String id) {
        // A null id and an unknown id both give null, so callers must handle a missing type.
        if (id == null) return null;
        // A linear scan over the cached array that returns the first match; the ids in the table
        // are all distinct.
        for (MissileType type : VALUES) if (type.id.equals(id)) return type;
        return null;
    }

    public static MissileType byId(int ordinal) {
        // An out-of-range ordinal falls back to AAM_IR instead of throwing, e.g. byId(-1) or
        // byId(9) both give AAM_IR.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : AAM_IR;
    }

    public static MissileType[] all() { return VALUES.clone(); }
}
