/*
 * Runs once per server tick over every player in every level, keeping one Pilot per UUID in a
 * shared map. update builds a smoothed G value from the last four positions and the camera turn
 * rate. That value feeds the blackout accumulator and sets outOfControl once G passes LETHAL_G,
 * though never for creative or spectator players. The client gets a packet only when G, blackout
 * or outOfControl changes. Other combat code reads isOutOfControl to refuse firing and deploying.
 */
package com.quatelix.dragon.flywar.combat;

import com.quatelix.dragon.flywar.network.FWNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Estimates a pilot's G-load from the second difference of recent flight samples plus camera turn-rate,
 * then accumulates a time-based blackout value. Out-of-control is derived from the smoothed G estimate.
 */
public final class OverloadManager {

    /**
     * Blackout starts building above 10 G, and its build rate reaches full severity at 20 G, where
     * over / 10 equals 1.
     */
    public static final double BLACKOUT_START_G = 10.0;
    public static final double LETHAL_G = 20.0;

    /** Seconds of sustained G needed to fully black out. */
    public static final double G_LOC_BUILD_SECONDS = 2.0;
    /** Seconds to fully recover when G drops below the blackout threshold. */
    public static final double G_LOC_RECOVER_SECONDS = 8.0;

    /**
     * Weights for the across-heading (turn) and along-heading (thrust) parts of the acceleration
     * in secondDifferenceG.
     */
    public static final double TURN_SENSITIVITY = 3.0;
    public static final double THRUST_SENSITIVITY = 1.0;
    /** hệ số làm dịu phần G do quay camera. */
    public static final double MANEUVER_SENSITIVITY = 0.4;

    /**
     * Acts both as the divisor that turns blocks/s² into G and as the upward bias that makes
     * unaccelerated flight read 1 G.
     */
    private static final double WORLD_GRAVITY = 32.0;
    private static final int LAG = 2;
    /**
     * WINDOW = 4 positions are kept, so samples two and four ticks back are available.
     */
    private static final int WINDOW = LAG * 2;
    private static final double PILOT_HORIZONTAL_SPEED = 0.35;
    /**
     * A move of more than 64 blocks since the newest sample is treated as a teleport and resets
     * the pilot.
     */
    private static final double TELEPORT_DISTANCE_SQR = 64.0 * 64.0;

    private static final Map<UUID, Pilot> PILOTS = new HashMap<>();

    private OverloadManager() {
    }

    public static void clear(UUID id) {
        PILOTS.remove(id);
    }

    public static boolean isOutOfControl(UUID id) {
        Pilot pilot = PILOTS.get(id);
        return pilot != null && pilot.outOfControl;
    }

    public static void serverTick(MinecraftServer server) {
        // With the current constants, blackout builds by 1/40 per tick and recovers by 1/160 per
        // tick. The 0.05 floor keeps these from dividing by zero.
        double buildPerTick = 1.0 / (Math.max(0.05, G_LOC_BUILD_SECONDS) * 20.0);
        double recoverPerTick = 1.0 / (Math.max(0.05, G_LOC_RECOVER_SECONDS) * 20.0);
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                Pilot pilot = PILOTS.computeIfAbsent(player.getUUID(), id -> new Pilot());
                double g = update(player, pilot);
                updateBlackout(pilot, g, buildPerTick, recoverPerTick);
                // Uses the smoothed G itself, not the blackout value.
                pilot.outOfControl = overloadAffects(player) && g > LETHAL_G;

                // Exact double comparison, so any change at all is resent. hasSynced forces a send
                // on a pilot's first tick.
                if (!pilot.hasSynced || pilot.syncedG != g || pilot.syncedBlackout != pilot.blackout
                        || pilot.syncedOutOfControl != pilot.outOfControl) {
                    pilot.hasSynced = true;
                    pilot.syncedG = g;
                    pilot.syncedBlackout = pilot.blackout;
                    pilot.syncedOutOfControl = pilot.outOfControl;
                    FWNetwork.sendOverload(player, g, pilot.blackout, pilot.outOfControl);
                }
            }
        }
    }

    private static double update(ServerPlayer player, Pilot pilot) {
        Vec3 position = player.position();
        // reset sets overloadG to 1.0, so this returns 1.0.
        if (player.isSpectator() || !piloting(player)) {
            reset(pilot);
            return pilot.overloadG;
        }

        if (!pilot.history.isEmpty() && pilot.history.get(pilot.history.size() - 1).distanceToSqr(position) > TELEPORT_DISTANCE_SQR) {
            reset(pilot);
        }

        // Runs before the branches, so the stored rotation is updated every tick, even on the
        // ground or in collisions.
        double manoeuvre = manoeuvreG(player, pilot, averageHorizontalSpeed(pilot, position));
        double instantaneous;
        // On the ground the reading is exactly 1 G. In a collision the previous G is held. Both
        // clear history, so positions from before the stop never enter a second difference.
        if (player.onGround()) {
            instantaneous = 1.0;
            pilot.history.clear();
        } else if (player.horizontalCollision || player.verticalCollision) {
            instantaneous = pilot.overloadG;
            pilot.history.clear();
        } else {
            // A second difference needs four earlier positions; until then the previous G is held.
            instantaneous = pilot.history.size() >= WINDOW ? secondDifferenceG(pilot.history, position) + manoeuvre : pilot.overloadG;
        }

        pilot.history.add(position);
        while (pilot.history.size() > WINDOW) {
            pilot.history.remove(0);
        }
        // G rises fast and falls slowly. From 1 toward 11 it becomes 6 after one tick; from 11
        // toward 1 it becomes 10.3.
        double response = instantaneous > pilot.overloadG ? 0.5 : 0.07;
        pilot.overloadG += (instantaneous - pilot.overloadG) * response;
        return pilot.overloadG;
    }

    private static double secondDifferenceG(List<Vec3> history, Vec3 position) {
        int newest = history.size() - 1;
        // With four entries these are indexes 2 and 0, the positions two and four ticks back. The
        // second difference over a 2-tick (0.1 s) step is divided by 0.1², which is the ×100,
        // giving blocks/s².
        Vec3 lagged = history.get(newest + 1 - LAG);
        Vec3 twiceLagged = history.get(newest + 1 - WINDOW);
        Vec3 acceleration = position.subtract(lagged.scale(2.0)).add(twiceLagged).scale(100.0);

        Vec3 travel = position.subtract(twiceLagged);
        Vec3 along;
        Vec3 across;
        // The heading is taken from four ticks ago to now. If the pilot has barely moved, all of
        // the acceleration counts as turning.
        if (travel.lengthSqr() > 1.0E-8) {
            Vec3 heading = travel.normalize();
            along = heading.scale(acceleration.dot(heading));
            across = acceleration.subtract(along);
        } else {
            along = Vec3.ZERO;
            across = acceleration;
        }
        Vec3 effective = along.scale(THRUST_SENSITIVITY).add(across.scale(TURN_SENSITIVITY));
        // Level flight with zero acceleration gives |(0, 32, 0)| / 32 = 1 G; an acceleration of
        // (0, −32, 0) gives 0 G.
        Vec3 proper = effective.add(0.0, WORLD_GRAVITY, 0.0);
        return proper.length() / WORLD_GRAVITY;
    }

    private static double manoeuvreG(ServerPlayer player, Pilot pilot, double horizontalSpeed) {
        float yaw = player.getYRot();
        float pitch = player.getXRot();
        // The first airborne sample and every ground tick only record the rotation and add no G.
        if (!pilot.hasRotation || player.onGround()) {
            pilot.prevYRot = yaw;
            pilot.prevXRot = pitch;
            pilot.hasRotation = true;
            return 0.0;
        }
        // wrapDegrees makes a yaw change from 359 to 1 read as 2 degrees rather than −358.
        double yawRate = Mth.wrapDegrees(yaw - pilot.prevYRot);
        double pitchRate = pitch - pilot.prevXRot;
        pilot.prevYRot = yaw;
        pilot.prevXRot = pitch;
        double omega = Math.sqrt(yawRate * yawRate + pitchRate * pitchRate);
        // Example: 1 block/tick at 5°/tick gives 0.0873 blocks/tick². Times 400 that is 34.9
        // blocks/s², divided by 32 is 1.09, and times 0.4 is about 0.44 G.
        double centripetal = horizontalSpeed * Math.toRadians(omega);
        return centripetal * 20.0 * 20.0 / WORLD_GRAVITY * MANEUVER_SENSITIVITY;
    }

    private static double averageHorizontalSpeed(Pilot pilot, Vec3 position) {
        if (pilot.history.isEmpty()) {
            return 0.0;
        }
        Vec3 delta = pilot.history.get(0).subtract(position);
        // history[0] is up to four ticks old, so dividing the horizontal distance by the sample
        // count gives blocks per tick.
        return Math.sqrt(delta.x * delta.x + delta.z * delta.z) / pilot.history.size();
    }

    private static void updateBlackout(Pilot pilot, double g, double buildPerTick, double recoverPerTick) {
        double over = g - BLACKOUT_START_G;
        if (over > 0.0) {
            // Example: at 15 G the severity is 0.5, so each tick adds 1/40 × 0.65 ≈ 0.016,
            // reaching full blackout in about 62 ticks. At 20 G or more it takes 40 ticks.
            double severity = Mth.clamp(over / BLACKOUT_START_G, 0.0, 1.0);
            pilot.blackout = Math.min(1.0, pilot.blackout + buildPerTick * (0.3 + 0.7 * severity));
        } else {
            pilot.blackout = Math.max(0.0, pilot.blackout - recoverPerTick);
        }
    }

    private static boolean piloting(ServerPlayer player) {
        // Elytra and ability flight always count; otherwise the player must be airborne and moving
        // faster than 0.35 blocks per tick horizontally.
        if (player.isFallFlying() || player.getAbilities().flying) {
            return true;
        }
        if (player.onGround()) {
            return false;
        }
        Vec3 velocity = player.getDeltaMovement();
        double horizontal = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        return horizontal > PILOT_HORIZONTAL_SPEED;
    }

    private static boolean overloadAffects(ServerPlayer player) {
        return !player.isCreative() && !player.isSpectator();
    }

    /**
     * The sync fields are left alone, so serverTick notices the reset values and sends them.
     */
    private static void reset(Pilot pilot) {
        pilot.history.clear();
        pilot.hasRotation = false;
        pilot.overloadG = 1.0;
        pilot.blackout = 0.0;
        pilot.outOfControl = false;
    }

    private static final class Pilot {
        private final List<Vec3> history = new ArrayList<>(WINDOW);
        private float prevYRot;
        private float prevXRot;
        private boolean hasRotation;
        private double overloadG = 1.0;
        private double blackout;
        private boolean outOfControl;
        private boolean hasSynced;
        private double syncedG;
        private double syncedBlackout;
        private boolean syncedOutOfControl;
    }
}
