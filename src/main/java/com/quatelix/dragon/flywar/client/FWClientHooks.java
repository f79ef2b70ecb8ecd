package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.combat.RadarContact;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.combat.RadarMode;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.CountermeasureSyncPayload;
import com.quatelix.dragon.flywar.network.LockWarningPayload;
import com.quatelix.dragon.flywar.network.MissileLaunchPayload;
import com.quatelix.dragon.flywar.network.OverloadSyncPayload;
import com.quatelix.dragon.flywar.network.RadarSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side mirror of the player's current aircraft state, fed by server
 * payloads.
 */
public final class FWClientHooks {

    // Radar / lock / loadout — the synced aircraft state.
    public static boolean enabled;
    public static double range = 200.0;
    public static double scanAngle = RadarManager.DEFAULT_SCAN_ANGLE;
    public static int baseRefreshTicks = RadarManager.DEFAULT_REFRESH, refreshTicks = RadarManager.DEFAULT_REFRESH;
    // Radar operating mode; effectiveScanAngleDeg() scales the scan cone by it.
    public static RadarMode mode = RadarMode.SRC;
    // Display orientation (client-local).
    public static boolean radarRectangular = true;
    // Radar display zoom.
    public static double radarZoom = 1.5;
    @Nullable public static UUID lockTarget;
    public static LockState lockState = LockState.SEARCH;
    public static int lockProgress;
    public static MissileType selectedType = MissileType.AAM_IR;

    public static final List<RadarContact> contacts = new ArrayList<>();

    // Lock warning (RWR). 0 = none, 1 = track, 2 = lock.
    public static int lockWarning;
    public static final List<LockWarningPayload.Threat> threats = new ArrayList<>();
    // When the current warning expires; held until the server sends stage 0.
    public static long warningExpiresAt;

    // Pilot G-load / blackout / departure state.
    public static double overloadG = 1.0;
    public static double peakG = 1.0;   // Session peak reading
    public static double blackout;
    public static boolean outOfControl;

    // Countermeasure stock + the missile-evaded banner timer.
    public static int flares, chaff;
    public static int missileEvadedTicks;

    // Radar scan-line head, in -1..1. scanLineDir flips it into a back-and-forth
    // wipe across the scan cone.
    public static double scanLinePhase = -1.0;
    public static double scanLinePrevPhase = -1.0;
    public static int scanLineDir = 1;
    // Sweep counter and the sweep tick each contact was last painted at; stamps
    // older than one scan interval are dropped.
    public static int sweepTick;
    public static final Map<UUID, Integer> contactSweepTick = new HashMap<>();
    // Beam width while a lock is held — see effectiveScanAngleDeg.
    private static final double LOCKED_SCAN_ANGLE_DEG = 22.0;

    private FWClientHooks() {}

    public static void onRadarSync(RadarSyncPayload payload) {
        // Reset the sweep whenever the radar comes (back) on so the wipe starts fresh.
        if (payload.enabled() && !enabled) resetScanLine();
        enabled = payload.enabled();
        range = payload.range();
        scanAngle = payload.scanAngle();
        baseRefreshTicks = payload.baseRefreshTicks();
        refreshTicks = payload.refreshTicks();
        lockTarget = payload.lockTarget();
        // The ordinal is clamped into 0..2 so an out-of-range value from the payload picks the
        // nearest state instead of throwing.
        lockState = LockState.values()[Math.max(0, Math.min(2, payload.lockState()))];
        lockProgress = payload.lockProgress();
        selectedType = MissileType.byId(payload.selectedType());
        RadarMode[] modes = RadarMode.values();
        // The mode index is clamped into the enum range for the same reason; an oversize value
        // selects the last mode.
        mode = modes[Math.max(0, Math.min(modes.length - 1, payload.mode()))];
        contacts.clear();
        // Contacts are replaced wholesale on every sync, so a contact missing from a payload
        // disappears at once.
        contacts.addAll(payload.contacts());
    }

    public static void onLockWarning(LockWarningPayload payload) {
        lockWarning = payload.stage();
        threats.clear();
        // A null threat list is treated as empty.
        if (payload.threats() != null) threats.addAll(payload.threats());
        // Stage 0 clears the warning; any other stage holds it until cleared.
        warningExpiresAt = payload.stage() == 0 ? 0L : Long.MAX_VALUE;
    }

    public static void onOverloadSync(OverloadSyncPayload payload) {
        overloadG = payload.overloadG();
        // peakG only ever rises here; only clear() brings it back to 1.0.
        if (overloadG > peakG) peakG = overloadG;  // Track the session peak
        blackout = payload.blackout();
        outOfControl = payload.outOfControl();
    }

    public static void onCountermeasureSync(CountermeasureSyncPayload payload) {
        flares = payload.flares();
        chaff = payload.chaff();
    }

    // Show the launch/intercept toast; both lines are translated client-side.
    public static void onMissileLaunch(MissileLaunchPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        String itemId = payload.missileId();
        String missile = (itemId == null || itemId.isEmpty())
                ? Component.translatable("toast.flywar.missile.unknown").getString()
                : Component.translatable("item.flywar." + itemId).getString();
        // Only kind 1 is an intercept; every other kind is shown as a launch.
        boolean intercept = payload.kind() == 1;
        Component detail;
        if (intercept) {
            detail = Component.translatable("toast.flywar.intercept.desc", missile);
        } else if (payload.targetName().isEmpty()) {
            detail = Component.translatable("toast.flywar.launch.desc.none", missile);
        } else {
            detail = Component.translatable("toast.flywar.launch.desc", missile, payload.targetName());
        }
        Component title = Component.translatable(intercept ? "toast.flywar.intercept.title" : "toast.flywar.launch.title");
        // Blue for an intercept, amber for a launch.
        int accent = intercept ? 0xFF52A0C4 : 0xFFFFC300;
        // Skip the toast when no toast manager is available.
        if (mc.getToasts() != null) {
            mc.getToasts().addToast(new FWMissileToast(title, detail, accent, 4500L));
        }
    }

    /** Flash the "missile evaded" banner. */
    public static void pulseMissileEvaded() { missileEvadedTicks = 60; }

    public static void tickScanLine() {
        // The evaded-banner countdown runs even while the radar is off, so it sits before the
        // enabled check.
        if (missileEvadedTicks > 0) missileEvadedTicks--;
        if (!enabled) return;
        sweepTick++;
        // Back-and-forth wipe: advance the head and flip direction at each edge.
        double prev = scanLinePhase;
        double stepPerTick = scanStepPerTick();
        double next = prev + scanLineDir * stepPerTick;
        // Clamping at the edge keeps the head within -1..1 even when a step overshoots.
        if (next >= 1.0) { next = 1.0; scanLineDir = -1; }
        else if (next <= -1.0) { next = -1.0; scanLineDir = 1; }
        scanLinePrevPhase = prev;
        scanLinePhase = next;
        // Drop a contact's sweep stamp once a scan interval's worth of ticks has
        // passed, so its next return is gated on the line coming around again.
        int interval = scanIntervalTicks();
        // Removing through the values view drops the whole map entry, so only stamps younger than
        // one interval survive.
        contactSweepTick.values().removeIf(stamped -> sweepTick - stamped >= interval);
    }

    /**
     * The effective radar cone in degrees. While a lock is held the beam narrows
     * to the locked cone, without touching the operator's selection.
     */
    public static double effectiveScanAngleDeg() {
        RadarMode m = mode == null ? RadarMode.SRC : mode;   // Fall back to SRC when unset
        double base = m.effectiveAngleDeg(scanAngle);
        if (lockState == LockState.LOCKED && lockTarget != null) {
            // Take the minimum so a cone already narrower than the locked beam is never widened.
            return Math.min(base, LOCKED_SCAN_ANGLE_DEG);
        }
        return base;
    }

    /** Sweep-head advance per tick, in scan-line coordinates. */
    public static double scanStepPerTick() {
        // A floor of 1 degree keeps a zero or negative cone from dividing by zero or producing a
        // huge step.
        double scanDeg = Math.max(effectiveScanAngleDeg(), 1.0);
        // Narrower cones sweep faster; longer ranges sweep slightly slower.
        return 7.5 / (scanDeg * sweepSeconds());
    }

    /** Ticks for one full edge-to-edge pass — sets how long contacts stay lit. */
    public static int scanIntervalTicks() {
        // Example: a 60 degree cone at range 200 gives a step of 7.5 / (60 * 1.0) = 0.125, so 2 /
        // 0.125 = 16 ticks. The floor of 1 keeps the interval positive for very narrow cones.
        return Math.max(1, (int) Math.round(2.0 / scanStepPerTick()));
    }

    private static double sweepSeconds() {
        // Keep long-range passes a touch longer than short-range passes.
        return Mth.clamp(1.0 + (range - 6000.0) * 0.0002, 1.0, 1.4);
    }

    private static void resetScanLine() {
        scanLinePhase = -1.0;
        scanLinePrevPhase = -1.0;
        scanLineDir = 1;
        contactSweepTick.clear();
    }

    public static boolean hasDatalinkContact() {
        for (RadarContact c : contacts) if (c.fromDatalink()) return true;
        return false;
    }

    @Nullable
    public static RadarContact findContact(@Nullable UUID id) {
        // A null id never matches, so no lookup is done.
        if (id == null) return null;
        for (RadarContact c : contacts) if (c.id().equals(id)) return c;
        return null;
    }

    /**
     * Range, scan angle, refresh ticks, selected missile, display settings and sweepTick keep
     * their values across a clear.
     */
    public static void clear() {
        enabled = false;
        lockTarget = null;
        lockState = LockState.SEARCH;
        lockProgress = 0;
        mode = RadarMode.SRC;
        lockWarning = 0;
        warningExpiresAt = 0L;
        threats.clear();
        contacts.clear();
        resetScanLine();
        overloadG = 1.0;
        peakG = 1.0;
        blackout = 0.0;
        outOfControl = false;
        flares = 0;
        chaff = 0;
        missileEvadedTicks = 0;
    }

    /** True when the locally-latched warning should currently be shown (not expired). */
    public static boolean warningActive() {
        // A nonzero stage sets the expiry to Long.MAX_VALUE, so it stays active until stage 0 sets
        // the expiry to 0.
        return lockWarning > 0 && System.currentTimeMillis() < warningExpiresAt;
    }
}
