/*
 * Turns a player's fire request into a launched missile entity. fireFromLauncher and fireExternal
 * both use the type selected on the player's RadarData. If that type has no ammo, they switch to
 * the first type that does and store the switch back. Both then call fire, which checks control
 * state, asks the radar's lock rule, takes one missile item, spawns the missile and, for launcher
 * shots only, wears the held launcher. Ammo is counted and taken through BackpackCompat by
 * matching MissileItem stacks of exactly that type.
 */
package com.quatelix.dragon.flywar.combat;

import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.compat.BackpackCompat;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.item.MissileItem;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FireHandler {

    private FireHandler() {}

    /** Đếm đạn (từ túi) của một loại tên lửa. */
    public static int countAmmo(ServerPlayer player, MissileType type) {
        return BackpackCompat.count(player, s -> s.getItem() instanceof MissileItem mi && mi.getMissileType() == type);
    }

    /** Loại đạn FlyWar đầu tiên còn trong kho, hoặc null. */
    public static MissileType firstAvailable(ServerPlayer player) {
        // The order of MissileType.all() decides which type the fallback picks.
        for (MissileType type : MissileType.all()) {
            if (countAmmo(player, type) > 0) return type;
        }
        return null;
    }

    /** Bắn từ bệ phóng; nếu loại đang chọn hết đạn thì chuyển sang loại đầu tiên còn đạn. */
    public static boolean fireFromLauncher(ServerPlayer player) {
        RadarData data = RadarManager.get(player.getUUID());
        MissileType type = data.selectedType;
        if (countAmmo(player, type) <= 0) {
            MissileType fallback = firstAvailable(player);
            if (fallback == null) {
                player.displayClientMessage(Component.translatable("message.flywar.no_missiles"), true);
                return false;
            }
            type = fallback;
            // The fallback is written into RadarData, so later shots and the radar use the new
            // type without another search.
            data.selectedType = type;
        }
        return fire(player, type, true);
    }

    /** Bắn qua hệ thống tên lửa bên ngoài; không trừ độ bền bệ phóng. */
    public static boolean fireExternal(ServerPlayer player) {
        // Apart from this gate, the only difference from fireFromLauncher is passing false, so no
        // launcher durability is used.
        if (!FlyWarApi.hasExternalMissiles(player)) return false;
        RadarData data = RadarManager.get(player.getUUID());
        MissileType type = data.selectedType;
        if (countAmmo(player, type) <= 0) {
            MissileType fallback = firstAvailable(player);
            if (fallback == null) {
                player.displayClientMessage(Component.translatable("message.flywar.no_missiles"), true);
                return false;
            }
            type = fallback;
            data.selectedType = type;
        }
        return fire(player, type, false);
    }

    /**
     * Refusals come first (control, then lock, then ammo), and the launch happens only after one
     * missile is actually taken.
     */
    public static boolean fire(ServerPlayer player, MissileType type, boolean consumeLauncherDurability) {
        if (OverloadManager.isOutOfControl(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.flywar.out_of_control"), true);
            return false;
        }
        // A refusal here returns false without a message from this method.
        if (!RadarManager.canFireLocked(player, type)) return false;
        if (!consumeAmmo(player, type)) {
            player.displayClientMessage(Component.translatable("message.flywar.no_missiles"), true);
            return false;
        }
        // lockTarget may give null, and the missile then flies along the player's look direction.
        launch(player, type, RadarManager.lockTarget(player));
        if (consumeLauncherDurability) {
            ItemStack held = player.getMainHandItem();
            // Only a launcher in the main hand loses durability; the shot still counts if the
            // launcher is held elsewhere.
            if (held.is(FWItems.LAUNCHER.get())) {
                held.hurtAndBreak(1, player, player.getEquipmentSlotForItem(held));
            }
        }
        return true;
    }

    /** Trừ 1 đạn trong túi; trả false nếu hết. */
    private static boolean consumeAmmo(ServerPlayer player, MissileType type) {
        return BackpackCompat.consume(player, s -> s.getItem() instanceof MissileItem mi && mi.getMissileType() == type, 1);
    }

    private static void launch(ServerPlayer player, MissileType type, UUID targetId) {
        Vec3 look = player.getLookAngle();
        // The missile spawns 1.2 blocks ahead of the eyes and 0.15 blocks below them.
        Vec3 spawn = player.getEyePosition().add(look.scale(1.2)).subtract(0, 0.15, 0);
        // The target is looked up only in the player's level. If it is not found there, aiming
        // falls back to the look direction, but the missile still receives targetId.
        Entity target = targetId == null ? null : player.serverLevel().getEntity(targetId);

        MissileEntity missile = new MissileEntity(player.serverLevel(), player, targetId, type);
        missile.setPos(spawn.x, spawn.y, spawn.z);
        // nhắm thẳng vào mục tiêu nếu có, nếu không thì theo hướng nhìn
        Vec3 aim = look;
        if (target != null) {
            Vec3 toTarget = target.position().subtract(spawn);
            // Normalising needs a non-tiny vector; below a squared length of 1e-6 the look
            // direction is kept.
            if (toTarget.lengthSqr() > 1.0E-6) aim = toTarget.normalize();
        }
        // Example: a vertical-launch type against a target 100 blocks away gets velocity
        // (0.25·aim.x, 1.6, 0.25·aim.z), which is mostly upward. At 50 blocks, or with no target,
        // it gets aim scaled to 1.6 blocks per tick.
        boolean loft = type.isVerticalLaunch() && target != null && player.distanceTo(target) > 70.0;
        if (loft) {
            missile.setDeltaMovement(new Vec3(aim.x * 0.25, 1.6, aim.z * 0.25));
        } else {
            missile.setDeltaMovement(aim.scale(1.6));
        }
        // The rotation is copied from the player even when aim points at a target, so the initial
        // facing may differ from the velocity.
        missile.setYRot(player.getYRot());
        missile.setXRot(player.getXRot());
        player.serverLevel().addFreshEntity(missile);

        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH,
                SoundSource.PLAYERS, 1.4F, 0.8F);
        player.displayClientMessage(Component.translatable("message.flywar.missile_away",
                Component.translatable(type.getTranslationKey())), true);

        // An empty name is sent when there is no resolved target.
        String targetName = target == null ? "" : target.getDisplayName().getString();
        FWNetwork.sendMissileLaunch(player, type.getId(), targetName, 0);
    }
}
