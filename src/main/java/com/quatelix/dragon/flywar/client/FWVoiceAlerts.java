package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.combat.OverloadManager;
import com.quatelix.dragon.flywar.registry.FWSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

/**
 * Fires the voiced RWR / lock-on / missile / countermeasure / overload alerts from
 * the locally-latched state the client mirrors from the server
 * ({@link FWClientHooks}). Plain non-positional UI sounds, triggered on the *edge*
 * (previous → current) so a held condition speaks once and not every tick.
 * Driven by the client tick.
 */
public final class FWVoiceAlerts {

    // Missile-warning call: spoken on the rising edge of a threat, and no more often
    // than once per MISSILE_REARM_TICKS. Counted down each client tick in [missileRearm].
    private static final int MISSILE_REARM_TICKS = 100;   // ~5 s
    // Sustained-overload warning: speak once when the pilot crosses 10 g, then again
    // only after the load has fallen to 7.5 g or below and climbed back, rate-limited
    // to once per ~3 s. [overloadRearm] counts the cooldown down; cleared by reset().
    private static final double OVERLOAD_REARM_MARGIN = 2.5;   // Re-arm below 10 g minus this
    private static final int OVERLOAD_REARM_TICKS = 60;        // ~3 s

    private static int prevWarning;
    private static LockState prevLockState = LockState.SEARCH;
    private static boolean prevThreat;
    private static int prevFlares, prevChaff;
    private static int missileRearm;
    private static boolean prevOverload;
    private static int overloadRearm;

    private FWVoiceAlerts() {}

    public static void tick(Minecraft mc) {
        // Without a player or level all edges reset, so joining again re-announces any condition
        // still held.
        if (mc.player == null || mc.level == null) { reset(); return; }
        // Cooldowns tick down before the checks, so a rearm of 100 blocks calls for 100 ticks.
        if (missileRearm > 0) missileRearm--;
        if (overloadRearm > 0) overloadRearm--;

        // § Enemy RADAR track / lock — keyed off the RWR escalation stage.
        if (FWClientHooks.lockWarning != prevWarning) {
            if (FWClientHooks.lockWarning == 1) {
                play(FWSounds.VOICE_RWR_TRACK_TONE.get());
                play(FWSounds.VOICE_RWR_TRACK.get());
            } else if (FWClientHooks.lockWarning >= 2) {
                play(FWSounds.VOICE_RWR_LOCK_TONE.get());
                play(FWSounds.VOICE_RWR_LOCK.get());
            }
            prevWarning = FWClientHooks.lockWarning;
        }

        // § OWN seeker track / lock (the player's own missile lock-on).
        if (FWClientHooks.lockState != prevLockState) {
            if (FWClientHooks.lockState == LockState.ACQUIRING) {
                play(FWSounds.VOICE_OWN_TRACK_TONE.get());
                play(FWSounds.VOICE_OWN_TRACK.get());
            } else if (FWClientHooks.lockState == LockState.LOCKED) {
                play(FWSounds.VOICE_OWN_LOCK_TONE.get());
                play(FWSounds.VOICE_OWN_LOCK.get());
            }
            prevLockState = FWClientHooks.lockState;
        }

        // § INCOMING MISSILE — called once when a threat appears, then not repeated
        // until the re-arm cooldown has run out.
        boolean threat = FWHudOverlay.nearestThreatRange(mc) >= 0;
        // prevThreat updates even while the cooldown blocks the call. A threat that appears during
        // the cooldown and is still present once it ends is never announced.
        if (threat && !prevThreat && missileRearm <= 0) {
            play(FWSounds.VOICE_MISSILE_TONE.get());
            // Call out the threat's clock position and vertical aspect when known,
            // falling back to the bare call when it is not.
            int clock = FWHudOverlay.threatClock(mc);
            if (clock > 0) play(FWSounds.clock(clock, FWHudOverlay.threatVertical(mc)));
            else play(FWSounds.VOICE_MISSILE.get());
            missileRearm = MISSILE_REARM_TICKS;
        }
        prevThreat = threat;

        // § Countermeasures — the combined flare + chaff stock rose.
        int total = FWClientHooks.flares + FWClientHooks.chaff;
        // Only a rise in the combined stock speaks; spending flares or chaff is silent. After
        // reset() the previous totals are 0, so any stock on hand is announced once.
        if (total > prevFlares + prevChaff) {
            play(FWSounds.VOICE_CHAFF_TONE.get());
            play(FWSounds.VOICE_CHAFF.get());
        }
        prevFlares = FWClientHooks.flares;
        prevChaff = FWClientHooks.chaff;

        // § Sustained overload — pull past 10 g, re-armed after the load drops to
        // 7.5 g or below, rate-limited so it never spams. Edge + cooldown, so held g
        // speaks once per crossing, not every tick.
        boolean high = FWClientHooks.overloadG >= OverloadManager.BLACKOUT_START_G;
        // A crossing during the cooldown is still latched below, so it stays silent until the load
        // drops past the re-arm line.
        if (high && !prevOverload && overloadRearm <= 0) {
            play(FWSounds.VOICE_OVERLOAD_TONE.get());
            play(FWSounds.VOICE_OVERLOAD.get());
            overloadRearm = OVERLOAD_REARM_TICKS;
        }
        // Re-arm only once the load has genuinely come off (hysteresis gap).
        prevOverload = high || prevOverload && FWClientHooks.overloadG > (OverloadManager.BLACKOUT_START_G - OVERLOAD_REARM_MARGIN);
    }

    private static void play(SoundEvent event) {
        // A sound that resolves to null is skipped instead of played.
        if (event == null) return;
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(event, 0.9F, 1.0F));
    }

    /** Clear edges + re-arm cooldowns so a fresh seating re-announces a held condition. */
    public static void reset() {
        prevWarning = 0;
        prevLockState = LockState.SEARCH;
        prevThreat = false;
        prevFlares = 0;
        prevChaff = 0;
        missileRearm = 0;
        prevOverload = false;
        overloadRearm = 0;
    }
}
