// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerPlayer: the server's side of a connected player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    /** Every line this player was sent (action bar and chat), as the player would read it. */
    public final List<String> receivedMessages = new ArrayList<>();
    /** Every payload the server sent this player, as decoded on arrival. */
    public final List<net.minecraft.network.protocol.common.custom.CustomPacketPayload> receivedPayloads = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override public Inventory getInventory() { return inventory; }

    @Override public Abilities getAbilities() { return abilities; }

    /**
     * The game also turns flying on for a spectator; here a spectator's flying flag is left as it
     * was.
     */
    public boolean setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        if (!abilities.mayfly) abilities.flying = false;
        // Always true here; the game's setGameMode returns false when the player is already in
        // that mode.
        return true;
    }

    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message.getString());
        server.sendToClient(this, message, actionBar);
    }
}
