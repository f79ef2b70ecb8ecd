/*
 * Tracks short-lived chaff and flare decoy clouds that players drop, in one static list shared by
 * every level and player, along with each player's last drop time. A deploy first runs every
 * refusal check: config, control state, cooldown and active cap. Only then does it take one item
 * and add a cloud. tryDecoy lets a missile ask whether a live cloud of the right kind nearby
 * diverts it. tick prunes expired clouds, and clear empties both collections at once.
 */
package com.quatelix.dragon.flywar.combat;

import com.quatelix.dragon.flywar.FWConfig;
import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.compat.BackpackCompat;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class CountermeasureManager {

    /**
     * Minimum game ticks between two drops by the same player. LAST_DISPENSE keeps one entry per
     * player, so chaff and flares share this cooldown.
     */
    public static final int DISPENSE_COOLDOWN_TICKS = 5;

    private static final int CHAFF_LIFETIME_TICKS = 160;
    private static final int FLARE_LIFETIME_TICKS = 100;
    private static final int MAX_CHARGES = 20;
    private static final double CLOUD_RADIUS = 16.0;
    private static final double DECOY_CHANCE_PER_TICK = 0.05;

    private static final List<Cloud> CLOUDS = new ArrayList<>();
    private static final Map<UUID, Long> LAST_DISPENSE = new HashMap<>();

    private CountermeasureManager() {}

    /**
     * expireTick is an absolute game time. A cloud counts as live while expireTick is at or after
     * its own level's current time, so a chaff dropped at tick 1000 acts up to and including tick
     * 1160.
     */
    private record Cloud(ServerLevel level, Vec3 pos, long expireTick, UUID owner, boolean flare) {}

    public static boolean deploy(ServerPlayer player) {
        return deploy(player, false);
    }

    public static boolean deployFlare(ServerPlayer player) {
        return deploy(player, true);
    }

    /**
     * All refusal checks run before the item is paid for, so a refused drop never costs an item.
     */
    private static boolean deploy(ServerPlayer player, boolean flare) {
        if (!FWConfig.CHAFF_ENABLED.get()) return false;
        if (OverloadManager.isOutOfControl(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.flywar.out_of_control"), true);
            return false;
        }
        Item consumed = flare ? FWItems.FLARE_POWDER.get() : Items.FIREWORK_STAR;
        long now = player.serverLevel().getGameTime();
        Long last = LAST_DISPENSE.get(player.getUUID());
        // Example: a last drop at tick 100 and now at 104 gives 4 < 5, so the drop is refused; at
        // tick 105 it goes through.
        if (last != null && now - last < DISPENSE_COOLDOWN_TICKS) return false;
        // The cap counts only this player's live clouds of the same kind, so up to 20 chaff and 20
        // flares can exist together.
        if (countClouds(player.getUUID(), flare) >= MAX_CHARGES) {
            player.displayClientMessage(Component.translatable(flare
                    ? "message.flywar.flare_full" : "message.flywar.chaff_full"), true);
            return false;
        }
        // Players with an external radar pay through payExternalChaff for both chaff and flares;
        // everyone else gives up one matching item through BackpackCompat.
        if (FlyWarApi.hasExternalRadar(player)) {
            if (!FlyWarApi.payExternalChaff(player)) return false;
        } else if (!BackpackCompat.consume(player, s -> s.is(consumed), 1)) {
            player.displayClientMessage(Component.translatable(flare
                    ? "message.flywar.no_flare" : "message.flywar.no_chaff"), true);
            return false;
        }

        ServerLevel level = player.serverLevel();
        // The cloud is placed 1.5 blocks along the look direction from the player's feet position.
        Vec3 pos = player.position().add(player.getLookAngle().scale(1.5));
        CLOUDS.add(new Cloud(level, pos, now + (flare ? FLARE_LIFETIME_TICKS : CHAFF_LIFETIME_TICKS),
                player.getUUID(), flare));
        // The cooldown stamp is written only after a successful drop, so failed attempts do not
        // restart the cooldown.
        LAST_DISPENSE.put(player.getUUID(), now);
        if (flare) {
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 0.4, pos.z, 26, 1.0, 0.3, 1.0, 0.06);
            level.sendParticles(ParticleTypes.SMOKE, pos.x, pos.y + 0.5, pos.z, 16, 1.2, 0.4, 1.2, 0.04);
            level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST,
                    SoundSource.PLAYERS, 1.0F, 1.2F);
            player.displayClientMessage(Component.translatable("message.flywar.flare_deployed"), true);
        } else {
            level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.5, pos.z, 40, 1.2, 0.4, 1.2, 0.08);
            level.sendParticles(ParticleTypes.POOF, pos.x, pos.y + 0.3, pos.z, 12, 1.5, 0.2, 1.5, 0.02);
            level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST,
                    SoundSource.PLAYERS, 1.0F, 1.6F);
            player.displayClientMessage(Component.translatable("message.flywar.chaff_deployed"), true);
        }
        // Sent after the cloud is added, so the client's counters include the new one.
        sync(player);
        return true;
    }

    /**
     * Scans the whole list and skips clouds past their expiry that tick has not pruned yet.
     */
    public static int countClouds(UUID owner, boolean flare) {
        int count = 0;
        for (Cloud cloud : CLOUDS) {
            if (cloud.owner().equals(owner) && cloud.flare() == flare
                    && cloud.expireTick() >= cloud.level().getGameTime()) count++;
        }
        return count;
    }

    public static void sync(ServerPlayer player) {
        FWNetwork.sendCountermeasures(player, countClouds(player.getUUID(), true),
                countClouds(player.getUUID(), false));
    }

    /** Trả true nếu tên lửa bị đánh lừa bởi một đám mây mồi phù hợp ở gần. */
    public static boolean tryDecoy(MissileEntity missile, ServerLevel level, Vec3 pos) {
        // IR seekers are fooled only by flares; every other seeker is fooled only by chaff.
        boolean wantedFlare = missile.getMissileType().getSeeker() == MissileType.Seeker.IR;
        long now = level.getGameTime();
        for (Cloud cloud : CLOUDS) {
            if (cloud.level() != level || cloud.expireTick() < now || cloud.flare() != wantedFlare) continue;
            // Squared distances are compared against 16² = 256, so a cloud 15 blocks away (225) is
            // in range and one 17 blocks away (289) is not.
            if (cloud.pos().distanceToSqr(pos) > CLOUD_RADIUS * CLOUD_RADIUS) continue;
            // Each matching cloud rolls on its own. With a configured chance of 0.3 and two clouds
            // in range, one call succeeds with probability 1 − 0.7² = 0.51.
            if (level.random.nextDouble() < FWConfig.CHAFF_DECOY_CHANCE.get()) return true;
        }
        return false;
    }

    public static void tick(ServerLevel level) {
        long now = level.getGameTime();
        // Removal goes through the iterator, so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<Cloud> it = CLOUDS.iterator();
        while (it.hasNext()) {
            Cloud cloud = it.next();
            if (cloud.expireTick() < now) it.remove();
        }
    }

    public static void clear() {
        CLOUDS.clear();
        LAST_DISPENSE.clear();
    }
}
