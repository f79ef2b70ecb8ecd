/*
 * Forces Voxy LOD rendering on with a larger render distance while the player flies, aims or is
 * otherwise airborne, then puts the original Voxy settings back. On each client tick, tick checks
 * the toggles, looks up Voxy's config by reflection once, and records the original switches and
 * distance on the first airborne tick. It then calls applyLive with whichever is larger,
 * airborneDistance or the original. When the airborne state ends, restore writes the originals
 * back and either shuts the live renderer down or gives it the original distance. All state is
 * static, and each reflection lookup is tried only once; a failed lookup leaves the bridge inert.
 */
package com.quatelix.dragon.flywar.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

/**
 * Raises the Voxy LOD render distance while the player is airborne and
 * restores the original Voxy settings once that ends. Voxy is only accessed
 * via reflection, so the bridge does nothing when Voxy is not installed.
 */
public final class VoxyBridge {
    /** Master toggle. */
    public static boolean enabled = true;
    /** Voxy render distance requested while airborne. */
    public static double airborneDistance = 40.0;
    /** Global low-spec mode: while set, Voxy is reverted immediately and left untouched. */
    public static boolean lowSpecMode = false;

    /**
     * The resolved flag is set before the lookup, so a failed lookup is never retried; a null
     * voxyConfig then means Voxy is unavailable.
     */
    private static boolean voxyResolved;
    private static Object voxyConfig;
    private static Field enabledField;
    private static Field renderingField;
    private static Field distanceField;
    /**
     * The distance field may be int or float, and the read and write helpers branch on this flag.
     */
    private static boolean distanceIsInt;
    private static Method saveMethod;

    /**
     * Renderer methods are looked up separately, the first time applyLive or restore needs them.
     */
    private static boolean runtimeResolved;
    private static Method getRenderSystemMethod;
    private static Method createRendererMethod;
    private static Method shutdownRendererMethod;
    private static Method setRenderDistanceMethod;

    /**
     * While captured is true, the original fields hold Voxy's settings from before the boost;
     * restore and onLogout clear it.
     */
    private static boolean captured;
    private static boolean originalEnabled;
    private static boolean originalRendering;
    private static float originalDistance;

    /** The renderer instance we last pushed values into (a new one needs re-pushing). */
    private static Object configuredRenderer;
    /**
     * NaN never equals any float, so the first comparison against these always triggers a push or
     * write.
     */
    private static float configuredDistance = Float.NaN;
    private static float persistedDistance = Float.NaN;

    /**
     * Set while a boost is active; restore runs only when this is set, apart from direct calls.
     */
    private static boolean applied;

    private VoxyBridge() {
    }

    /** Call from the client tick. */
    public static void tick() {
        // Turning the bridge off or entering low-spec mode reverts an active boost once, then
        // leaves Voxy alone.
        if (!enabled || lowSpecMode) {
            if (applied) {
                restore();
            }
            return;
        }
        if (!resolveVoxy()) {
            return;
        }
        boolean airborne = shouldBoost();
        if (airborne) {
            if (!captured) {
                capture();
            }
            // If capture failed, nothing is applied this tick, and capture is tried again on the
            // next airborne tick.
            if (!captured) {
                return;
            }
            applied = true;
            // The boost never lowers the distance: with an original of 64 and an airborne distance
            // of 40, the target is 64.
            double target = Math.max(airborneDistance, originalDistance);
            // This runs every airborne tick, but applyLive skips the renderer call and the config
            // save when nothing changed.
            applyLive(true, (float) target);
        } else if (applied) {
            restore();
        }
    }

    /**
     * True while flight aim or the missile camera is active, during elytra or
     * creative flight, or for a dragon that is off the ground.
     */
    private static boolean shouldBoost() {
        Minecraft mc = Minecraft.getInstance();
        // With no player or level the player is not airborne, so an active boost is restored.
        if (mc.player == null || mc.level == null) {
            return false;
        }
        if (FWClientEvents.flightAimActive() || FWClientEvents.missileCamActive()) {
            return true;
        }
        if (mc.player.isFallFlying() || mc.player.getAbilities().flying) {
            return true;
        }
        return FWClientEvents.isDragon(mc.player) && !mc.player.onGround();
    }

    /** Restores Voxy if a boost is active and drops the cached state on logout. */
    public static void onLogout() {
        if (applied) {
            restore();
        }
        // Cached state is cleared even when no boost was active, so the next session captures
        // fresh originals.
        captured = false;
        applied = false;
        configuredRenderer = null;
        configuredDistance = Float.NaN;
    }

    // ---- Voxy distance (VoxyConfig fields) -------------------------------

    private static boolean resolveVoxy() {
        if (voxyResolved) {
            return voxyConfig != null;
        }
        voxyResolved = true;
        try {
            Class<?> config = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            voxyConfig = config.getField("CONFIG").get(null);
            enabledField = config.getField("enabled");
            renderingField = config.getField("enableRendering");
            distanceField = config.getField("sectionRenderDistance");
            distanceIsInt = distanceField.getType() == int.class;
            saveMethod = config.getMethod("save");
        } catch (Throwable ignored) {
            voxyConfig = null;
        }
        return voxyConfig != null;
    }

    private static boolean resolveRuntime() {
        if (runtimeResolved) {
            return getRenderSystemMethod != null;
        }
        runtimeResolved = true;
        try {
            Class<?> mixinIface = Class.forName("me.cortex.voxy.client.core.IGetVoxyRenderSystem");
            // Names are tried in order, the prefixed one first.
            getRenderSystemMethod = findMethod(mixinIface, "voxy$getRenderSystem", "getVoxyRenderSystem");
            createRendererMethod = findMethod(mixinIface, "voxy$createRenderer", "createRenderer");
            shutdownRendererMethod = findMethod(mixinIface, "voxy$shutdownRenderer", "shutdownRenderer");

            Class<?> voxyRenderSystem = Class.forName("me.cortex.voxy.client.core.VoxyRenderSystem");
            try {
                // The int version is tried first, with float as the fallback.
                setRenderDistanceMethod = voxyRenderSystem.getMethod("setRenderDistance", int.class);
            } catch (NoSuchMethodException ignored) {
                setRenderDistanceMethod = voxyRenderSystem.getMethod("setRenderDistance", float.class);
            }
        } catch (Throwable ignored) {
            getRenderSystemMethod = null;
        }
        return getRenderSystemMethod != null;
    }

    private static Method findMethod(Class<?> clazz, String... names) {
        for (String name : names) {
            try {
                return clazz.getMethod(name);
            } catch (NoSuchMethodException ignored) {
                // Try the next name.
            }
        }
        // This exception is caught by resolveRuntime, which then marks the runtime as unavailable.
        throw new RuntimeException("Voxy method not found: " + names[0]);
    }

    private static float readDistance() throws IllegalAccessException {
        return distanceIsInt ? distanceField.getInt(voxyConfig) : distanceField.getFloat(voxyConfig);
    }

    private static void writeDistance(float value) throws IllegalAccessException {
        if (distanceIsInt) {
            // An int field stores the rounded value, so 40.6 is written as 41.
            distanceField.setInt(voxyConfig, Math.round(value));
        } else {
            distanceField.setFloat(voxyConfig, value);
        }
    }

    private static void capture() {
        try {
            originalEnabled = enabledField.getBoolean(voxyConfig);
            originalRendering = renderingField.getBoolean(voxyConfig);
            originalDistance = readDistance();
            // Starting persistedDistance at the original means the config is rewritten only once
            // the boosted target differs from it.
            persistedDistance = originalDistance;
            captured = true;
        } catch (Throwable ignored) {
            captured = false;
        }
    }

    private static void applyLive(boolean on, float rendererDistance) {
        if (!resolveRuntime()) {
            return;
        }
        try {
            LevelRenderer levelRenderer = Minecraft.getInstance().levelRenderer;
            if (levelRenderer == null) {
                return;
            }
            Object renderer = getRenderSystemMethod.invoke(levelRenderer);
            if (!on) {
                if (renderer != null) {
                    shutdownRendererMethod.invoke(levelRenderer);
                }
                configuredRenderer = null;
                configuredDistance = Float.NaN;
                return;
            }
            // The switches are turned on before a renderer is created.
            forceSwitchOn();
            if (renderer == null) {
                createRendererMethod.invoke(levelRenderer);
                // The render system is fetched again because the create call's result is not used.
                renderer = getRenderSystemMethod.invoke(levelRenderer);
            }
            // The distance is pushed only to a new renderer instance or when the target changed.
            if (renderer != null && (renderer != configuredRenderer || configuredDistance != rendererDistance)) {
                // The argument type follows whichever setRenderDistance overload was found.
                if (setRenderDistanceMethod.getParameterTypes()[0] == int.class) {
                    setRenderDistanceMethod.invoke(renderer, Math.round(rendererDistance));
                } else {
                    setRenderDistanceMethod.invoke(renderer, rendererDistance);
                }
                configuredRenderer = renderer;
                configuredDistance = rendererDistance;
            }
            // This is called every time, but persistDistance returns early when the stored value
            // already matches.
            persistDistance(rendererDistance);
        } catch (Throwable ignored) {
            // Retried on the next tick.
        }
    }

    /** Turns Voxy's enabled and enableRendering switches on if either is off, and saves the config. */
    private static void forceSwitchOn() {
        try {
            // This returns early when both switches are already on, so the config is not saved
            // every tick.
            if (enabledField.getBoolean(voxyConfig) && renderingField.getBoolean(voxyConfig)) {
                return;
            }
            enabledField.setBoolean(voxyConfig, true);
            renderingField.setBoolean(voxyConfig, true);
            saveMethod.invoke(voxyConfig);
        } catch (Throwable ignored) {
        }
    }

    /** Writes the boosted distance to the Voxy config, only when it changed. */
    private static void persistDistance(float rendererDistance) {
        // The comparison uses the stored precision: with an int field, 40.4 and 40 count as equal.
        float target = distanceIsInt ? Math.round(rendererDistance) : rendererDistance;
        if (persistedDistance == target) {
            return;
        }
        try {
            writeDistance(rendererDistance);
            saveMethod.invoke(voxyConfig);
            persistedDistance = target;
        } catch (Throwable ignored) {
        }
    }

    private static void restore() {
        if (captured) {
            // Revert the config switches and distance first, then shut the live
            // renderer down if Voxy rendering had been off before the boost, or
            // give it the original distance back if it had been on.
            boolean wasOff = !originalEnabled || !originalRendering;
            try {
                enabledField.setBoolean(voxyConfig, originalEnabled);
                renderingField.setBoolean(voxyConfig, originalRendering);
                writeDistance(originalDistance);
                saveMethod.invoke(voxyConfig);
                persistedDistance = originalDistance;
            } catch (Throwable ignored) {
            }
            // Rendering was off before the boost, so the live renderer the boost created is shut
            // down.
            if (wasOff) {
                try {
                    LevelRenderer levelRenderer = Minecraft.getInstance().levelRenderer;
                    if (resolveRuntime() && levelRenderer != null && getRenderSystemMethod.invoke(levelRenderer) != null) {
                        shutdownRendererMethod.invoke(levelRenderer);
                    }
                } catch (Throwable ignored) {
                }
            } else {
                // Rendering was on before, so the existing renderer just gets its original
                // distance back.
                applyLive(true, originalDistance);
            }
        }
        // These flags are cleared even when nothing was captured, so the next boost starts from a
        // fresh capture.
        applied = false;
        captured = false;
        configuredRenderer = null;
        configuredDistance = Float.NaN;
    }
}
