/*
 * Drives the flywar client each tick: it refreshes HUD and flight-aim state, holds the view still
 * while the player is out of control, checks that the missile camera is still valid, and turns
 * consumed key clicks into network requests or local screens. Static fields carry the per-session
 * view state, most of which the logout handler resets, and a separate GUI handler draws the HUD
 * overlay. Public getters expose missile-cam, flight-aim and datalink state to other client code.
 */
package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWItems;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.jetbrains.annotations.Nullable;

/** Client tick handling: keybinds, rotation lock, missile cam, flight aim. */
@EventBusSubscriber(modid = "flywar", value = Dist.CLIENT)
public final class FWClientEvents {
    /**
     * Frozen angles captured on the first out-of-control tick and reapplied every tick until
     * control returns.
     */
    private static boolean rotationLocked;
    private static float lockedYaw;
    private static float lockedPitch;

    /** Whether the camera is currently following one of the player's missiles. */
    private static boolean missileCam;
    /**
     * Perspective in use before missile cam started; null whenever missile cam is off, so exit and
     * logout know whether there is one to restore.
     */
    @Nullable private static CameraType savedCameraType;
    private static boolean flightAimActive;
    /**
     * Heading captured once at the start of each flight and held, not updated, until the player
     * stops flying.
     */
    private static float noseYaw;
    private static float nosePitch;

    private FWClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        // These updates run before the out-of-control and screen checks, so the HUD, frozen view
        // and missile cam stay current even with a menu open.
        FWClientHooks.tickScanLine();
        VoxyBridge.tick();
        updateFlightAim(player);
        lockRotation(player);
        updateMissileCam(mc);

        // While out of control, queued clicks are drained rather than left pending, so presses
        // made now cannot act later once control returns.
        if (FWClientHooks.outOfControl) {
            discardKeyPresses();
            return;
        }

        if (mc.screen != null) {
            return;
        }

        // Each while loop drains every click queued since the last tick, so two quick presses send
        // two requests.
        while (FWKeyBinds.TOGGLE_RADAR.consumeClick()) {
            FWNetwork.sendToggleRadar();
        }
        while (FWKeyBinds.OPEN_SETTINGS.consumeClick()) {
            mc.setScreen(new RadarSettingsScreen());
        }
        while (FWKeyBinds.DEPLOY_CHAFF.consumeClick()) {
            FWNetwork.sendDeployChaff();
        }
        while (FWKeyBinds.DEPLOY_FLARE.consumeClick()) {
            FWNetwork.sendDeployFlare();
        }
        while (FWKeyBinds.CYCLE_MISSILE.consumeClick()) {
            FWNetwork.sendCycle();
        }
        while (FWKeyBinds.CYCLE_RADAR_MODE.consumeClick()) {
            FWNetwork.sendRadarMode();
        }
        while (FWKeyBinds.DESIGNATE_TARGET.consumeClick()) {
            FWClientTargetDesignator.designate(mc);
        }
        while (FWKeyBinds.MISSILE_CAM.consumeClick()) {
            toggleMissileCam(mc, player);
        }

        boolean holdingLauncher = player.getMainHandItem().is(FWItems.LAUNCHER.get())
                || player.getOffhandItem().is(FWItems.LAUNCHER.get());
        // Dragons count as having a built-in launcher.
        boolean builtInLauncher = isDragon(player);
        // Lockable missile types need a radar lock before firing.
        boolean lockGated = (holdingLauncher || builtInLauncher)
                && FWClientHooks.selectedType.isLockable()
                && FWClientHooks.lockState != LockState.LOCKED;
        while (FWKeyBinds.FIRE_MISSILE.consumeClick()) {
            // Example: holding a launcher with a lockable type selected and the lock state not
            // LOCKED makes lockGated true, so every fire click this tick shows the lock-required
            // message and sends nothing.
            if (lockGated) {
                player.displayClientMessage(
                        Component.translatable("message.flywar.lock_required"), true);
                continue;
            }
            // With no launcher in either hand and no dragon match, fire clicks are consumed and
            // dropped without any message.
            if (holdingLauncher || builtInLauncher) {
                FWNetwork.sendFire();
            }
        }

        FWVoiceAlerts.tick(mc);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null) {
            return;
        }
        FWHudOverlay.render(event.getGuiGraphics(), 0f,
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the flywar client state so values from this session do not carry over to the next
        // connection; the camera type is restored only if missile cam had saved one.
        FWClientHooks.clear();
        FWClientTargetDesignator.clear();
        FWVoiceAlerts.reset();
        VoxyBridge.onLogout();
        if (savedCameraType != null) {
            Minecraft.getInstance().options.setCameraType(savedCameraType);
        }
        missileCam = false;
        savedCameraType = null;
        flightAimActive = false;
    }

    /** Captures the nose heading when flight (elytra or creative) begins. */
    private static void updateFlightAim(LocalPlayer player) {
        // Creative flight counts as flying too, so starting creative flight also captures a fresh
        // nose heading.
        boolean flying = player.isFallFlying() || player.getAbilities().flying;
        if (flying) {
            if (!flightAimActive) {
                flightAimActive = true;
                // Yaw is wrapped into the -180 to 180 range, so a player who has turned past a
                // full circle, say yRot 370, stores 10.
                noseYaw = Mth.wrapDegrees(player.getYRot());
                nosePitch = player.getXRot();
            }
        } else {
            flightAimActive = false;
        }
    }

    /** Freezes the view direction while the player is out of control. */
    private static void lockRotation(LocalPlayer player) {
        if (!FWClientHooks.outOfControl) {
            rotationLocked = false;
            return;
        }
        if (!rotationLocked) {
            rotationLocked = true;
            lockedYaw = player.getYRot();
            lockedPitch = player.getXRot();
        }
        player.setYRot(lockedYaw);
        player.setXRot(lockedPitch);
        // Setting the previous-tick rotations as well keeps render interpolation from moving
        // between the old and the locked angles.
        player.yRotO = lockedYaw;
        player.xRotO = lockedPitch;
    }

    /**
     * Shares the lockable-and-not-LOCKED condition that gates firing, adding the enabled flag and
     * a datalink contact; a null player gives false.
     */
    public static boolean datalinkReady(Player player) {
        return player != null && FWClientHooks.enabled && FWClientHooks.selectedType.isLockable()
                && FWClientHooks.lockState != LockState.LOCKED && FWClientHooks.hasDatalinkContact();
    }

    public static boolean missileCamActive() {
        return missileCam;
    }

    public static boolean flightAimActive() {
        return flightAimActive;
    }

    public static float noseYaw() {
        return noseYaw;
    }

    public static float nosePitch() {
        return nosePitch;
    }

    /**
     * Covers the same nine mappings polled in onClientTick; a mapping left out here would keep its
     * queued clicks and act on them once control returns.
     */
    private static void discardKeyPresses() {
        while (FWKeyBinds.MISSILE_CAM.consumeClick()) {
        }
        while (FWKeyBinds.TOGGLE_RADAR.consumeClick()) {
        }
        while (FWKeyBinds.OPEN_SETTINGS.consumeClick()) {
        }
        while (FWKeyBinds.DEPLOY_CHAFF.consumeClick()) {
        }
        while (FWKeyBinds.DEPLOY_FLARE.consumeClick()) {
        }
        while (FWKeyBinds.DESIGNATE_TARGET.consumeClick()) {
        }
        while (FWKeyBinds.FIRE_MISSILE.consumeClick()) {
        }
        while (FWKeyBinds.CYCLE_MISSILE.consumeClick()) {
        }
        while (FWKeyBinds.CYCLE_RADAR_MODE.consumeClick()) {
        }
    }

    // ---- missile cam ----

    /** Switches the camera to the nearest own missile, or back to the player. */
    private static void toggleMissileCam(Minecraft mc, LocalPlayer player) {
        if (missileCam) {
            exitMissileCam(mc, player);
            return;
        }
        MissileEntity missile = findOwnMissile(mc, player);
        if (missile == null) {
            player.displayClientMessage(Component.translatable("message.flywar.missile_cam.none"), true);
            return;
        }
        // The current perspective is saved before switching to third-person back so that exiting
        // can restore it.
        savedCameraType = mc.options.getCameraType();
        mc.setCameraEntity(missile);
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        missileCam = true;
    }

    private static void updateMissileCam(Minecraft mc) {
        if (!missileCam) {
            return;
        }
        Entity camera = mc.getCameraEntity();
        // Exits when control is lost, when something else has replaced the camera entity, or when
        // the missile has died or been removed.
        if (FWClientHooks.outOfControl || !(camera instanceof MissileEntity missile) || !missile.isAlive()) {
            exitMissileCam(mc, mc.player);
        }
    }

    private static void exitMissileCam(Minecraft mc, @Nullable LocalPlayer player) {
        if (player != null) {
            mc.setCameraEntity(player);
        }
        if (savedCameraType != null) {
            mc.options.setCameraType(savedCameraType);
        }
        savedCameraType = null;
        missileCam = false;
    }

    @Nullable
    private static MissileEntity findOwnMissile(Minecraft mc, LocalPlayer player) {
        if (mc.level == null) {
            return null;
        }
        MissileEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Searches a box grown by 64 blocks on each side of the player, so missiles farther away
        // are never picked even if the client still tracks them.
        for (MissileEntity missile : mc.level.getEntitiesOfClass(MissileEntity.class,
                player.getBoundingBox().inflate(64.0D))) {
            if (!missile.isAlive() || !player.getUUID().equals(missile.getOwnerUuid())) {
                continue;
            }
            // Squared distances order the same as real ones, so no square root is needed; on a tie
            // the first missile found is kept.
            double dist = missile.distanceToSqr(player);
            if (dist < bestDist) {
                bestDist = dist;
                best = missile;
            }
        }
        return best;
    }

    public static boolean isDragon(Player player) {
        try {
            // Looked up by reflection so this class needs no compile-time link to Dragon Survival;
            // any lookup, invocation or linkage failure counts as not a dragon, as does a
            // non-Boolean result.
            Class<?> provider = Class.forName("by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider");
            Object result = provider.getMethod("isDragon", Entity.class).invoke(null, player);
            return result instanceof Boolean b && b;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }
}
