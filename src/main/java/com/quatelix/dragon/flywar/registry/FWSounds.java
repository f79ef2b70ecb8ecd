/*
 * Registers the flywar sound events on one deferred register. There are fourteen named voice and
 * tone cues, plus thirty-six clock callouts held in a 12×3 array. Every entry goes through reg, so
 * each sound's location equals its registry id under flywar. The clock method maps an hour and a
 * vertical sign onto that array, clamping out-of-range hours instead of failing.
 */
package com.quatelix.dragon.flywar.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 本 mod 内置音效注册。
 */
public final class FWSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "flywar");

    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_RWR_TRACK = reg("voice_rwr_track");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_RWR_LOCK = reg("voice_rwr_lock");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_MISSILE = reg("voice_missile");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OWN_TRACK = reg("voice_own_track");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OWN_LOCK = reg("voice_own_lock");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_CHAFF = reg("voice_chaff");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OVERLOAD = reg("voice_overload");

    /** 各语音对应的提示音（_tone）变体 */
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_MISSILE_TONE = reg("voice_missile_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_RWR_TRACK_TONE = reg("voice_rwr_track_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_RWR_LOCK_TONE = reg("voice_rwr_lock_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OWN_TRACK_TONE = reg("voice_own_track_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OWN_LOCK_TONE = reg("voice_own_lock_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_CHAFF_TONE = reg("voice_chaff_tone");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_OVERLOAD_TONE = reg("voice_overload_tone");

    /** voice_clock_H / voice_clock_H_up / voice_clock_H_down（H = 1..12） */
    private static final DeferredHolder<SoundEvent, SoundEvent>[][] CLOCK = new DeferredHolder[12][3];

    static {
        // Row h-1 holds hour h. Column 0 is level, column 1 is "_up" and column 2 is "_down". Hour
        // 3 therefore fills CLOCK[2][0..2].
        for (int h = 1; h <= 12; h++) {
            CLOCK[h - 1][0] = reg("voice_clock_" + h);
            CLOCK[h - 1][1] = reg("voice_clock_" + h + "_up");
            CLOCK[h - 1][2] = reg("voice_clock_" + h + "_down");
        }
    }

    /**
     * createVariableRangeEvent gives the sound no fixed range, so how far it is heard depends on
     * the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("flywar", name)));
    }

    public static SoundEvent clock(int hour, int vertical) {
        // The hour is clamped into 1..12 before the index is taken. For example, 0 or −4 gives
        // index 0, and 15 gives index 11.
        int h = Math.max(1, Math.min(12, hour)) - 1;
        // Only the sign of vertical matters. For example, 7 picks the up variant (1), −2 picks
        // down (2), and 0 picks the level callout.
        int v = vertical > 0 ? 1 : vertical < 0 ? 2 : 0;
        return CLOCK[h][v].get();
    }

    private FWSounds() {}
}
