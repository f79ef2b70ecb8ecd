package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.combat.RadarContact;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side target designator. The player points at a radar contact or at a
 * nearby player and the designate key pins it; {@link #resolve} then tracks that
 * target every tick, falling back to the last known offset when it can no longer
 * be found. Pure client memory.
 */
public final class FWClientTargetDesignator {

    /** Cosine of the pick cone half-angle (20°) a contact/player must sit within. */
    private static final double PICK_COS = Math.cos(Math.toRadians(20.0));
    /** How far out a looked-at player is picked up when not on the radar list. */
    private static final double ENTITY_PICK_RANGE = 256.0;

    /**
     * Null means nothing is designated; every accessor treats it that way.
     */
    @Nullable private static UUID designated;
    private static String name = "";
    private static Vec3 lastKnown = Vec3.ZERO;   // Relative delta, refreshed each resolve()
    private static double distance;
    private static boolean stale;                // True while coasting on the last known offset

    private FWClientTargetDesignator() {}

    public static boolean hasTarget() {
        return designated != null;
    }

    public static String name() {
        return name;
    }

    public static double distance() {
        return distance;
    }

    /** True while tracking only the last known position. */
    public static boolean stale() {
        return stale;
    }

    public static void clear() {
        designated = null;
        name = "";
        lastKnown = Vec3.ZERO;
        distance = 0;
        stale = false;
    }

    /**
     * Pin whatever the player is looking at: the radar contact best aligned with
     * the look direction, else the best-aligned nearby player. Re-designating the
     * current target clears it. Posts a brief actionbar confirmation.
     */
    public static void designate(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;
        UUID pick = pickContact(mc);
        // Radar contacts take precedence; a looked-at player is only considered when no contact
        // lies in the cone.
        if (pick == null) pick = pickEntity(mc);

        if (pick == null) {
            mc.player.displayClientMessage(Component.translatable("message.flywar.designate_none"), true);
            return;
        }
        // Designating the current target again acts as a toggle and clears it.
        if (pick.equals(designated)) {
            clear();
            mc.player.displayClientMessage(Component.translatable("message.flywar.designate_clear"), true);
            return;
        }

        // A pick that is also a radar contact is pinned from the contact's data, even when it came
        // from pickEntity.
        RadarContact contact = FWClientHooks.findContact(pick);
        if (contact != null) {
            pin(contact.id(), contact.name(), new Vec3(contact.dx(), contact.dy(), contact.dz()), contact.distance());
        } else {
            Entity entity = findEntity(mc, pick);
            // The player may no longer be among the level's players; this is reported as nothing
            // to designate.
            if (entity == null) {
                mc.player.displayClientMessage(Component.translatable("message.flywar.designate_none"), true);
                return;
            }
            Vec3 delta = entity.position().subtract(mc.player.position());
            pin(entity.getUUID(), entity.getDisplayName().getString(), delta, delta.length());
        }
        mc.player.displayClientMessage(Component.translatable("message.flywar.designate", name), true);
    }

    private static void pin(UUID id, String targetName, Vec3 delta, double dist) {
        designated = id;
        // A null name is stored as empty so name() never returns null.
        name = targetName == null ? "" : targetName;
        lastKnown = delta;
        distance = dist;
        stale = false;
    }

    /**
     * Live relative delta to the designated target this frame (absolute pos minus
     * the player's), or {@code null} if there's no target or no known position.
     * Read from the live contact when on radar, else from the loaded player; failing
     * both it falls back to the last known offset, flagged {@link #stale}.
     */
    @Nullable
    public static Vec3 resolve(Minecraft mc) {
        if (designated == null || mc.player == null) return null;
        RadarContact contact = FWClientHooks.findContact(designated);
        if (contact != null) {
            name = contact.name();
            distance = contact.distance();
            lastKnown = new Vec3(contact.dx(), contact.dy(), contact.dz());
            stale = false;
            return lastKnown;
        }
        // Not on radar — look for the player in the loaded level.
        Entity entity = findEntity(mc, designated);
        if (entity != null) {
            Vec3 delta = entity.position().subtract(mc.player.position());
            name = entity.getDisplayName().getString();
            distance = delta.length();
            lastKnown = delta;
            stale = false;
            return lastKnown;
        }
        // Target gone entirely — coast on the last fix.
        stale = lastKnown.lengthSqr() > 1e-6;
        return stale ? lastKnown : null;
    }

    /** Radar contact best aligned with the look direction, within the pick cone. */
    @Nullable
    private static UUID pickContact(Minecraft mc) {
        Vec3 look = mc.player.getLookAngle();
        // Starting from the cone cosine means only contacts strictly inside 20 degrees qualify; on
        // a tie the first one found wins.
        double bestCos = PICK_COS;
        UUID best = null;
        for (RadarContact c : FWClientHooks.contacts) {
            double dx = c.dx(), dy = c.dy(), dz = c.dz();
            double lenSq = dx * dx + dy * dy + dz * dz;
            // A contact at the player's own position has no direction and would divide by zero.
            if (lenSq < 1.0e-6) continue;
            // This is the cosine of the angle between the offset and the look vector, which
            // getLookAngle returns at unit length.
            double cos = (dx * look.x + dy * look.y + dz * look.z) / Math.sqrt(lenSq);
            if (cos > bestCos) { bestCos = cos; best = c.id(); }
        }
        return best;
    }

    /** Other nearby player best aligned with the look direction, within the pick cone. */
    @Nullable
    private static UUID pickEntity(Minecraft mc) {
        Vec3 look = mc.player.getLookAngle();
        Vec3 origin = mc.player.position();
        // The inflated box is a cube of 256 on each side, not a sphere, and it excludes the
        // player, dead players and spectators.
        List<Player> candidates = mc.level.getEntitiesOfClass(
                Player.class, mc.player.getBoundingBox().inflate(ENTITY_PICK_RANGE),
                e -> e != mc.player && e.isAlive() && !e.isSpectator());
        double bestCos = PICK_COS;
        UUID best = null;
        for (Player p : candidates) {
            Vec3 delta = p.position().subtract(origin);
            double lenSq = delta.lengthSqr();
            if (lenSq < 1.0e-6) continue;
            double cos = delta.dot(look) / Math.sqrt(lenSq);
            if (cos > bestCos) { bestCos = cos; best = p.getUUID(); }
        }
        return best;
    }

    @Nullable
    private static Entity findEntity(Minecraft mc, UUID id) {
        if (mc.level == null) return null;
        // Only players are searched, so a non-player target cannot be re-found once it leaves the
        // radar list and falls back to coasting.
        for (Player p : mc.level.players()) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }
}
