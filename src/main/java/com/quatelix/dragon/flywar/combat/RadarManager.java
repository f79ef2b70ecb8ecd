/*
 * Server-side radar for each player, keyed by UUID: settings, scan results and lock state live in
 * RadarData held in static maps. Once per server tick, `tick` rescans every enabled radar whose
 * refresh period has elapsed, and each scan feeds `updateLock`. After all scans it rebuilds the
 * datalink sharing table, pushes lock warnings to targeted players, and then prunes every map to
 * players who are still online. Each sync copies the scanned contacts and merges in any datalink
 * contact, so shared targets never enter the stored list.
 */
package com.quatelix.dragon.flywar.combat;

import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.network.LockWarningPayload;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RadarManager {
    /**
     * Ranges are in blocks. Scan angles are full cone widths in degrees and are halved before the
     * cone test.
     */
    public static final double MIN_RANGE = 1_000.0;
    public static final double MAX_RANGE = 8_000.0;
    public static final double DEFAULT_RANGE = 6_000.0;
    public static final double MIN_SCAN_ANGLE = 10.0;
    public static final double MAX_SCAN_ANGLE = 180.0;
    public static final double DEFAULT_SCAN_ANGLE = 90.0;

    /**
     * Bounds, in server ticks, for both the user-set base refresh and the stretched refresh
     * period.
     */
    public static final int REFRESH_FLOOR = 1;
    public static final int REFRESH_CEIL = 40;
    public static final int DEFAULT_REFRESH = 2;

    /**
     * Most block raycasts a single scan may spend on entities other than the current lock target.
     * Once they are used up, remaining candidates are skipped for that scan, so entity iteration
     * order decides which ones get checked.
     */
    public static final int LOS_RAY_BUDGET = 64;

    /**
     * Cone half-angles in degrees. Inside SEEKER_ANGLE the shorter acquire times apply,
     * WIDE_SEEKER_ANGLE bounds lock candidates, and GIMBAL_ANGLE is how far off the nose a held
     * lock may drift.
     */
    public static final double SEEKER_ANGLE = 8.0;
    public static final double WIDE_SEEKER_ANGLE = 30.0;
    public static final double GIMBAL_ANGLE = 40.0;

    /**
     * Acquire-time ranges in ticks: the first pair applies within the seeker cone, the OUTER pair
     * outside it.
     */
    public static final int MIN_ACQUIRE_TICKS = 8;
    public static final int MAX_ACQUIRE_TICKS = 12;

    public static final int OUTER_MIN_ACQUIRE_TICKS = 20;
    public static final int OUTER_MAX_ACQUIRE_TICKS = 30;

    /**
     * Once a lock is held, the effective sector narrows to at most this width.
     */
    private static final double LOCKED_SCAN_ANGLE_DEG = 22.0;

    /**
     * Created lazily by `get`; entries for offline players are dropped at the end of each tick,
     * which resets their settings.
     */
    private static final Map<UUID, RadarData> DATA = new HashMap<>();
    /**
     * Last warning stage sent to each player (1 acquiring, 2 locked). A missing entry means no
     * warning is on screen.
     */
    private static final Map<UUID, Integer> WARNED = new HashMap<>();
    /**
     * Maps a teammate's UUID to the target shared with them. It is cleared and rebuilt every tick
     * by `updateDatalink`.
     */
    private static final Map<UUID, UUID> SHARED_TARGET = new HashMap<>();

    /**
     * Distance bounds used to scale acquire time from easiest to hardest.
     */
    private static final double NEAR_DISTANCE = 40.0;
    private static final double FAR_DISTANCE = 8_000.0;

    private RadarManager() {}

    /**
     * Always returns an entry, creating default data if none exists. The tick loop uses `DATA.get`
     * instead so it never creates data for players who never touched the radar.
     */
    public static RadarData get(UUID id) {
        return DATA.computeIfAbsent(id, ignored -> new RadarData());
    }

    public static void clear(UUID id) {
        DATA.remove(id);
        WARNED.remove(id);
    }

    /**
     * Creative and spectator players, and players granted radar through the API, always qualify.
     * Otherwise only the offhand and the main inventory list are searched for a radar module.
     */
    public static boolean hasRadar(Player player) {
        if (player.isCreative() || player.isSpectator() || FlyWarApi.hasExternalRadar(player)) return true;
        if (player.getOffhandItem().is(FWItems.RADAR_MODULE.get())) return true;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(FWItems.RADAR_MODULE.get())) return true;
        }
        return false;
    }

    /**
     * Flips the enabled flag and tells the player the result. Turning the radar off drops the lock
     * and clears contacts. Turning it on sets the scan counter sentinel so the next tick scans at
     * once.
     */
    public static boolean toggle(ServerPlayer player) {
        if (!hasRadar(player)) {
            player.displayClientMessage(Component.translatable("message.flywar.no_radar"), true);
            return false;
        }
        RadarData data = get(player.getUUID());
        data.enabled = !data.enabled;
        if (!data.enabled) {
            data.resetLock();
            data.contacts.clear();
        } else {
            data.ticksSinceScan = Integer.MAX_VALUE;
        }
        player.displayClientMessage(Component.translatable(data.enabled
                ? "message.flywar.radar_on" : "message.flywar.radar_off"), true);
        sendSync(player, data);
        return data.enabled;
    }

    /**
     * Non-finite inputs fall back to the defaults before clamping, so a NaN angle becomes 90 and a
     * range of 50 becomes 1000. A null mode becomes SRC.
     */
    public static void setSettings(ServerPlayer player, double scanAngle, double range, int baseRefreshTicks, RadarMode mode) {
        RadarData data = get(player.getUUID());
        data.scanAngle = Mth.clamp(Double.isFinite(scanAngle) ? scanAngle : DEFAULT_SCAN_ANGLE, MIN_SCAN_ANGLE, MAX_SCAN_ANGLE);
        data.range = Mth.clamp(Double.isFinite(range) ? range : DEFAULT_RANGE, MIN_RANGE, MAX_RANGE);
        data.baseRefreshTicks = Mth.clamp(baseRefreshTicks, REFRESH_FLOOR, REFRESH_CEIL);
        data.mode = mode == null ? RadarMode.SRC : mode;
        sendSync(player, data);
    }

    public static void cycleMode(ServerPlayer player) {
        RadarData data = get(player.getUUID());
        data.mode = data.mode.next();
        player.displayClientMessage(Component.translatable(
                "message.flywar.radar_mode",
                Component.translatable("screen.flywar.radar.mode." + data.mode.key())), true);
        sendSync(player, data);
    }

    /**
     * The mode caps the slider, and a held lock narrows it further. For example, TRK with the
     * slider at 90 gives min(90, 30) = 30, and 22 once locked.
     */
    public static double effectiveScanAngleDeg(RadarData data) {
        double angle = data.mode.effectiveAngleDeg(data.scanAngle);
        if (data.lockState == LockState.LOCKED && data.lockTarget != null) {
            angle = Math.min(angle, LOCKED_SCAN_ANGLE_DEG);
        }
        return angle;
    }

    /**
     * With defaults (SRC, 90 degrees, 6000 range, base 2), refreshIntervalTicks gives 6 ticks and
     * the SRC scale of 1.0 keeps it at 6. The result never drops below one tick.
     */
    public static int effectiveRefreshTicks(RadarData data) {
        double angle = effectiveScanAngleDeg(data);
        int period = refreshIntervalTicks(angle, data.range, data.baseRefreshTicks);
        period = (int) Math.round(period * data.mode.refreshScale());
        return Math.max(REFRESH_FLOOR, period);
    }

    /**
     * Widening the angle and range stretches the period from the base up to four times the base,
     * with angle and range weighted equally. The angle term is (90-10)/170 ≈ 0.47, the range term
     * is 5000/7000 ≈ 0.71, so t ≈ 0.59 and round(2 × 2.78) = 6.
     */
    public static int refreshIntervalTicks(double scanAngle, double range, int baseTicks) {
        double angleT = normalise(scanAngle, MIN_SCAN_ANGLE, MAX_SCAN_ANGLE);
        double rangeT = normalise(range, MIN_RANGE, MAX_RANGE);
        double t = Mth.clamp(0.5 * angleT + 0.5 * rangeT, 0.0, 1.0);
        int base = Mth.clamp(baseTicks, REFRESH_FLOOR, REFRESH_CEIL);
        int stretched = (int) Math.round(base * (1.0 + 3.0 * t));
        return Mth.clamp(stretched, REFRESH_FLOOR, REFRESH_CEIL);
    }

    /**
     * Percent of the required acquire time already spent, so 6 of 12 ticks gives 50. Before any
     * required time has been set, only a held lock reports 100.
     */
    public static int lockProgress(RadarData data) {
        if (data.requiredAcquireTicks <= 0) {
            return data.lockState == LockState.LOCKED ? 100 : 0;
        }
        int progress = (int) Math.round(100.0 * data.acquireTimer / data.requiredAcquireTicks);
        return Mth.clamp(progress, 0, 100);
    }

    /**
     * Walks forward cyclically from the current type and takes the first one with ammo. The last
     * step (i equal to the length) revisits the current type itself. If nothing has ammo, it still
     * advances by one. Indexing by `current.ordinal()` expects `MissileType.all()` in ordinal
     * order.
     */
    public static void selectNextMissile(ServerPlayer player) {
        RadarData data = get(player.getUUID());
        MissileType current = data.selectedType;
        MissileType next = null;
        MissileType[] all = MissileType.all();
        for (int i = 1; i <= all.length; i++) {
            MissileType candidate = all[(current.ordinal() + i) % all.length];
            if (FireHandler.countAmmo(player, candidate) > 0) {
                next = candidate;
                break;
            }
        }
        if (next == null) {
            next = all[(current.ordinal() + 1) % all.length];
        }
        data.selectedType = next;
        player.displayClientMessage(Component.translatable("message.flywar.missile_selected",
                Component.translatable(next.getTranslationKey())), true);
        sendSync(player, data);
    }

    /** Run the continuous scanner for every armed radar. */
    public static void tick(MinecraftServer server) {
        // Collected across all levels and later used to prune DATA, SHARED_TARGET and WARNED.
        Set<UUID> online = new HashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                online.add(player.getUUID());
                RadarData data = DATA.get(player.getUUID());
                if (data == null || !data.enabled) continue;
                // A player who lost the module is switched off and synced once. Later ticks skip
                // them because `enabled` is false.
                if (!hasRadar(player)) {
                    data.enabled = false;
                    data.resetLock();
                    data.contacts.clear();
                    sendSync(player, data);
                    continue;
                }

                int period = effectiveRefreshTicks(data);
                // The sentinel set by `toggle` makes the scan happen on this tick, counted as one
                // full period.
                if (data.ticksSinceScan == Integer.MAX_VALUE) {
                    data.ticksSinceScan = period;
                } else {
                    data.ticksSinceScan++;
                }
                if (data.ticksSinceScan < period) continue;
                // The whole wait is passed on so the acquire timer advances in game ticks whatever
                // the refresh period is. With a 6-tick period, each scan adds 6.
                int elapsedTicks = data.ticksSinceScan;
                data.ticksSinceScan = 0;
                scan(player, data, elapsedTicks);
                sendSync(player, data);
            }
        }

        // These run after every scan, so the syncs sent inside the loop above still merge the
        // shared target built on the previous tick.
        updateDatalink(server);
        updateWarnings(server, online);
        DATA.keySet().removeIf(id -> !online.contains(id));
        SHARED_TARGET.keySet().removeIf(id -> !online.contains(id));
    }

    /** @param elapsedTicks server ticks since the last scan, added to the acquire timer */
    private static void scan(ServerPlayer player, RadarData data, int elapsedTicks) {
        // Contacts are rebuilt from scratch on each scan.
        data.contacts.clear();
        ServerLevel level = player.serverLevel();
        Vec3 origin = player.position();
        Vec3 look = player.getLookAngle();
        double acquireAngle = Math.toRadians(SEEKER_ANGLE);
        double wideAcquireAngle = Math.toRadians(WIDE_SEEKER_ANGLE);
        double holdAngle = Math.toRadians(GIMBAL_ANGLE);
        double scanHalfAngle = Math.toRadians(effectiveScanAngleDeg(data) / 2.0);
        double scanCos = Math.cos(scanHalfAngle);
        double wideCos = Math.cos(wideAcquireAngle);

        UUID bestCandidate = null;
        double bestAngle = Double.MAX_VALUE;
        int bestRequired = 0;
        boolean trackedVisible = false;
        double trackedAngle = Double.MAX_VALUE;
        int trackedRequired = 0;
        double rangeSqr = data.range * data.range;
        int losBudget = LOS_RAY_BUDGET;

        // The inflated box is a cube, so the squared-distance check below trims it to a sphere of
        // the radar range.
        for (Entity other : level.getEntities(player, player.getBoundingBox().inflate(data.range))) {
            if (other == null || other == player || other.isSpectator()
                    || !other.isAlive() || !isTrackable(other) || player.isAlliedTo(other)) continue;
            Vec3 delta = other.position().subtract(origin);
            double distSqr = delta.lengthSqr();
            // An entity at the radar's exact position is skipped because it would make the divide
            // by dist below blow up.
            if (distSqr > rangeSqr || distSqr < 1.0e-6) continue;
            double dist = Math.sqrt(distSqr);
            double cos = delta.scale(1.0 / dist).dot(look);
            boolean inSector = cos >= scanCos;
            boolean isLockTarget = data.lockTarget != null && data.lockTarget.equals(other.getUUID());
            // An entity outside the display sector may still fall inside the 30-degree candidate
            // cone. In ACM (20-degree sector, 10-degree half angle), entities between 10 and 30
            // degrees can become lock candidates without being listed as contacts.
            if (!inSector && !isLockTarget && cos < wideCos) continue;

            // The current lock target's raycast never uses the budget, so a held target is always
            // checked.
            if (isLockTarget) {
                if (!hasLineOfSight(player, other)) continue;
            } else {
                if (losBudget <= 0) continue;
                losBudget--;
                if (!hasLineOfSight(player, other)) continue;
            }

            double angle = Math.acos(Mth.clamp(cos, -1.0, 1.0));
            // Outside the 8-degree boresight the longer outer range applies. The mode then scales
            // the result, with a floor of one tick. For example, ACM turns 12 ticks into round(12
            // × 0.35) = 4.
            int required = Math.max(1, (int) Math.round(
                    requiredAcquireTicks(other, dist, angle > acquireAngle) * data.mode.acquireScale()));
            // Only entities in the sector, plus the lock target, are reported as contacts.
            if (inSector || isLockTarget) {
                Vec3 velocity = other.getDeltaMovement();
                data.contacts.add(new RadarContact(other.getUUID(), delta.x, delta.y, delta.z,
                        dist, velocity.x, velocity.y, velocity.z, contactName(other), false));
            }
            // The best candidate is the visible entity closest to the nose within the wide cone.
            if (angle <= wideAcquireAngle && angle < bestAngle) {
                bestAngle = angle;
                bestCandidate = other.getUUID();
                bestRequired = required;
            }
            if (isLockTarget) {
                trackedVisible = true;
                trackedAngle = angle;
                trackedRequired = required;
            }
        }

        updateLock(data, elapsedTicks, bestCandidate, bestRequired, trackedVisible, trackedAngle,
                trackedRequired, wideAcquireAngle, holdAngle);
    }

    /**
     * A held lock is only kept or broken here: it breaks when the target is unseen or beyond the
     * gimbal angle, and no new lock starts in the same scan. Otherwise the current target is kept
     * while inside the keep cone, or else the best candidate is chosen. A newly chosen target
     * starts at zero, so it can never lock on its first scan. With required 10 and a 6-tick
     * period, the timer goes 0, 6, 12 and locks on the third scan.
     */
    private static void updateLock(RadarData data, int elapsedTicks, UUID bestCandidate, int bestRequired,
                                   boolean trackedVisible, double trackedAngle,
                                   int trackedRequired, double keepAngle, double holdAngle) {
        if (data.lockState == LockState.LOCKED) {
            if (!trackedVisible || trackedAngle > holdAngle) {
                data.resetLock();
            }
            return;
        }

        boolean trackedInCone = data.lockTarget != null
                && trackedVisible
                && trackedAngle <= keepAngle;
        UUID chosen = trackedInCone ? data.lockTarget : bestCandidate;
        if (chosen == null) {
            data.resetLock();
            return;
        }

        int required = trackedInCone ? trackedRequired : bestRequired;
        if (chosen.equals(data.lockTarget)) {
            data.acquireTimer += elapsedTicks;
        } else {
            data.lockTarget = chosen;
            data.acquireTimer = 0;
        }
        // Recomputed every scan, so a target that speeds up or moves away can lengthen the
        // remaining time.
        data.requiredAcquireTicks = required;
        data.lockState = data.acquireTimer >= required
                ? LockState.LOCKED : LockState.ACQUIRING;
    }

    /**
     * Any living entity except armor stands counts, players included.
     */
    private static boolean isTrackable(Entity entity) {
        return entity instanceof LivingEntity && !(entity instanceof ArmorStand);
    }

    /**
     * Players show their profile name instead of their display name.
     */
    private static String contactName(Entity entity) {
        return entity instanceof Player player
                ? player.getGameProfile().getName()
                : entity.getDisplayName().getString();
    }

    /**
     * Traces eye to eye against block collision shapes, ignoring fluids. A MISS result means
     * nothing blocked the ray.
     */
    private static boolean hasLineOfSight(ServerPlayer player, Entity target) {
        Vec3 from = player.getEyePosition();
        Vec3 to = target.getEyePosition();
        BlockHitResult hit = player.serverLevel().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS;
    }

    /**
     * Difficulty weights distance, smallness and speed almost equally and places the result
     * between min and max. For a player 40 blocks away standing still, the distance term is 0,
     * size sqrt(0.6 × 1.8) ≈ 1.04 gives a size term ≈ 0.45, speed gives 0, so difficulty ≈ 0.15
     * and the result is 8 + round(0.59) = 9 ticks.
     */
    private static int requiredAcquireTicks(Entity target, double distance, boolean outsideBoresight) {
        int min = outsideBoresight ? OUTER_MIN_ACQUIRE_TICKS : MIN_ACQUIRE_TICKS;
        int max = outsideBoresight ? OUTER_MAX_ACQUIRE_TICKS : MAX_ACQUIRE_TICKS;
        if (max <= min) return min;
        double distanceFactor = normalise(distance, NEAR_DISTANCE, FAR_DISTANCE);
        double size = Math.sqrt(target.getBbWidth() * target.getBbHeight());
        double sizeFactor = 1.0 - normalise(size, 0.35, 1.6);
        double speedFactor = normalise(target.getDeltaMovement().length(), 0.03, 0.5);
        double difficulty = 0.34 * distanceFactor + 0.33 * sizeFactor + 0.33 * speedFactor;
        return min + (int) Math.round(Mth.clamp(difficulty, 0.0, 1.0) * (max - min));
    }

    /**
     * Linearly maps value into 0..1 between low and high. If the bounds are degenerate, it becomes
     * a step at high.
     */
    private static double normalise(double value, double low, double high) {
        if (high <= low) return value >= high ? 1.0 : 0.0;
        return Mth.clamp((value - low) / (high - low), 0.0, 1.0);
    }

    /**
     * Gathers threats per victim from every enabled radar that is acquiring (alert 0) or locked
     * (alert 1) on an online player. Non-player targets raise no warning. Stage is 0 with no
     * threats, 1 while only being acquired, and 2 if any emitter holds a lock. A packet goes out
     * every tick while threatened, and one final clearing packet goes out when the threat ends.
     */
    private static void updateWarnings(MinecraftServer server, Set<UUID> online) {
        Map<UUID, List<LockWarningPayload.Threat>> victims = new HashMap<>();
        for (Map.Entry<UUID, RadarData> entry : DATA.entrySet()) {
            RadarData data = entry.getValue();
            if (!data.enabled || data.lockTarget == null) continue;
            int alert;
            if (data.lockState == LockState.LOCKED) {
                alert = 1;
            } else if (data.lockState == LockState.ACQUIRING) {
                alert = 0;
            } else {
                continue;
            }
            ServerPlayer emitter = server.getPlayerList().getPlayer(entry.getKey());
            ServerPlayer victim = server.getPlayerList().getPlayer(data.lockTarget);
            if (emitter == null || victim == null) continue;
            victims.computeIfAbsent(data.lockTarget, ignored -> new ArrayList<>())
                    .add(buildThreat(victim, emitter, alert));
        }

        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                UUID id = player.getUUID();
                List<LockWarningPayload.Threat> list = victims.get(id);
                int stage = 0;
                if (list != null && !list.isEmpty()) {
                    stage = 1;
                    for (LockWarningPayload.Threat threat : list) {
                        if (threat.alert() == 1) { stage = 2; break; }
                    }
                }
                int previous = WARNED.getOrDefault(id, 0);
                boolean hasThreats = stage != 0;
                if (!hasThreats && previous == 0) continue;
                // A player without warning equipment never sees threats. If a warning was already
                // showing, it is cleared once.
                if (!isRwrCapable(player)) {
                    if (previous == 0) continue;
                    stage = 0;                      // capability lost: clear the shown warning
                    hasThreats = false;
                }
                FWNetwork.sendLockWarning(player, stage, hasThreats ? list : List.of());
                if (hasThreats) {
                    WARNED.put(id, stage);
                } else {
                    WARNED.remove(id);
                }
            }
        }
        // Drops stages kept for players who went offline without a clearing packet.
        WARNED.keySet().retainAll(online);
    }

    /**
     * Bearing is the emitter's direction relative to the victim's yaw, wrapped into -180..180. An
     * emitter due east gives atan2(-dx, 0) = -90, so a victim facing east (yaw -90) sees bearing
     * 0, dead ahead. Distance is 3D and speed is in blocks per tick.
     */
    private static LockWarningPayload.Threat buildThreat(ServerPlayer victim, ServerPlayer emitter, int alert) {
        double dx = emitter.getX() - victim.getX();
        double dz = emitter.getZ() - victim.getZ();
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        double bearing = Mth.wrapDegrees(targetYaw - victim.getYRot());
        double distance = victim.position().distanceTo(emitter.position());
        double speed = emitter.getDeltaMovement().length();
        return new LockWarningPayload.Threat(alert, bearing, distance, speed, contactName(emitter), false);
    }

    /**
     * Holding a radar module is enough, even while the radar is switched off.
     */
    private static boolean isRwrCapable(ServerPlayer player) {
        return FlyWarApi.isRwrCapable(player) || hasRadar(player);
    }

    /** Datalink: shares each locked target with enabled teammates that hold no lock of their own. */
    private static void updateDatalink(MinecraftServer server) {
        // Rebuilt from scratch, so a share disappears as soon as its source lock breaks.
        SHARED_TARGET.clear();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer emitter : level.players()) {
                RadarData data = DATA.get(emitter.getUUID());
                // Only locked emitters on a team can share.
                if (data == null || !data.enabled || data.lockState != LockState.LOCKED
                        || data.lockTarget == null || emitter.getTeam() == null) continue;
                // The target is looked up in the emitter's own level, and only teammates in that
                // same level receive it.
                Entity target = level.getEntity(data.lockTarget);
                if (target == null || !target.isAlive()) continue;
                for (ServerPlayer mate : level.players()) {
                    if (mate == emitter || mate.getTeam() != emitter.getTeam()) continue;
                    RadarData mateData = DATA.get(mate.getUUID());
                    // Mates who are still acquiring also receive the share. When several teammates
                    // hold locks, the one iterated last overwrites the earlier shares.
                    if (mateData == null || !mateData.enabled || mateData.lockState == LockState.LOCKED) continue;
                    SHARED_TARGET.put(mate.getUUID(), data.lockTarget);
                }
            }
        }
    }

    /**
     * The shared target replaces the player's own contact with the same id, flagged as datalink,
     * or is appended if absent. The target must exist and be alive in the receiving player's
     * level.
     */
    private static void applyDatalinkContact(ServerPlayer player, List<RadarContact> contacts) {
        UUID shared = SHARED_TARGET.get(player.getUUID());
        if (shared == null) return;
        Entity target = player.serverLevel().getEntity(shared);
        if (target == null || !target.isAlive()) return;
        Vec3 delta = target.position().subtract(player.position());
        Vec3 velocity = target.getDeltaMovement();
        RadarContact linked = new RadarContact(shared, delta.x, delta.y, delta.z,
                delta.length(), velocity.x, velocity.y, velocity.z, contactName(target), true);
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).id().equals(shared)) {
                contacts.set(i, linked);
                return;
            }
        }
        contacts.add(linked);
    }

    /**
     * The copy keeps the datalink contact out of `data.contacts`, so it never persists into later
     * scans.
     */
    public static void sendSync(ServerPlayer player, RadarData data) {
        List<RadarContact> contacts = new ArrayList<>(data.contacts);
        applyDatalinkContact(player, contacts);
        FWNetwork.sendRadarSync(player, data, contacts);
    }

    /**
     * Missile types that need no lock always pass. Otherwise the radar must be on and the locked
     * target must still be alive in the shooter's level. A vanished target drops the lock so the
     * next scan starts fresh.
     */
    public static boolean canFireLocked(ServerPlayer player, MissileType type) {
        if (!type.isLockable()) return true;
        RadarData data = get(player.getUUID());
        if (!data.enabled) {
            player.displayClientMessage(Component.translatable("message.flywar.radar_required"), true);
            return false;
        }
        if (data.lockState == LockState.LOCKED && data.lockTarget != null) {
            Entity target = player.serverLevel().getEntity(data.lockTarget);
            if (target != null && target.isAlive()) {
                return true;
            }
            data.resetLock();
            player.displayClientMessage(Component.translatable("message.flywar.lock_required"), true);
            return false;
        }
        player.displayClientMessage(Component.translatable(data.lockState == LockState.ACQUIRING
                ? "message.flywar.locking" : "message.flywar.lock_required"), true);
        return false;
    }

    /**
     * Returns null while only acquiring, so callers never home on a target that is not yet locked.
     * Calling `get` creates data for the player if none exists.
     */
    public static UUID lockTarget(ServerPlayer player) {
        RadarData data = get(player.getUUID());
        return data.lockState == LockState.LOCKED ? data.lockTarget : null;
    }
}
