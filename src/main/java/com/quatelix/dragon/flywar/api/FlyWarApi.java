package com.quatelix.dragon.flywar.api;

import com.quatelix.dragon.flywar.combat.RadarData;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.entity.MissileType;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Integration surface for other mods. External providers default to
 * "not available" until a host registers its own.
 */
public final class FlyWarApi {
    /**
     * Every provider defaults to always-false so queries work before any host registers one. Each
     * setter replaces the previous provider rather than combining with it.
     */
    private static Predicate<Player> externalRadar = p -> false;
    private static Predicate<Player> externalMissiles = p -> false;
    private static Predicate<Player> rwrCapable = p -> false;
    private static Function<ServerPlayer, Boolean> externalChaff = p -> false;

    private FlyWarApi() {}

    // ---- hook registration ----

    /** Declare which players have an externally provided radar. */
    public static void setExternalRadarProvider(Predicate<Player> provider) {
        externalRadar = provider;
    }

    /** Declare which players have externally provided missiles. */
    public static void setExternalMissileProvider(Predicate<Player> provider) {
        externalMissiles = provider;
    }

    /** Declare which players have a passive RWR (threat warnings). */
    public static void setRwrProvider(Predicate<Player> provider) {
        rwrCapable = provider;
    }

    /**
     * Override chaff consumption for a player.
     * Return true if a charge was spent.
     */
    public static void setExternalChaffProvider(Function<ServerPlayer, Boolean> provider) {
        externalChaff = provider;
    }

    /** Server: request one external chaff charge for the player; true if spent. */
    public static boolean payExternalChaff(ServerPlayer player) {
        // The Boolean result is unboxed, so a provider that returns null makes this throw
        // NullPointerException.
        return externalChaff.apply(player);
    }

    // ---- queries ----

    public static boolean hasExternalRadar(Player player) {
        return externalRadar.test(player);
    }

    public static boolean hasExternalMissiles(Player player) {
        return externalMissiles.test(player);
    }

    public static boolean isRwrCapable(Player player) {
        return rwrCapable.test(player);
    }

    // ---- actions ----

    /** Toggle the player's radar through the radar manager. */
    public static boolean toggleRadar(ServerPlayer player) {
        return RadarManager.toggle(player);
    }

    /** The missile type the player currently has selected. */
    public static MissileType selectedMissile(ServerPlayer player) {
        // Reads the radar record kept for this player's UUID.
        return RadarManager.get(player.getUUID()).selectedType;
    }

    /**
     * Set the player's selected missile type.
     */
    public static void selectMissile(ServerPlayer player, MissileType type) {
        // This changes the server record first and then syncs it, so the client HUD shows the new
        // selection.
        RadarData data = RadarManager.get(player.getUUID());
        data.selectedType = type;
        RadarManager.sendSync(player, data);
    }

    /**
     * The radar-locked target's UUID on the server, or null if no lock
     * is held.
     */
    public static UUID lockedTarget(ServerPlayer player) {
        return RadarManager.lockTarget(player);
    }
}
