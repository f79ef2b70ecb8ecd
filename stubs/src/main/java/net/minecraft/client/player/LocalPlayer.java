// Stand-in for Minecraft 1.21.1 net.minecraft.client.player.LocalPlayer: this client's player, kept in step with its ServerPlayer.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.position());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** The client's movement and rotation go to the server. */
    public void sendPosition() {
        // The state is copied straight onto the server player here, where Minecraft sends movement
        // packets instead.
        serverPlayer.setPos(position());
        serverPlayer.setDeltaMovement(getDeltaMovement());
        serverPlayer.setYRot(getYRot());
        serverPlayer.setXRot(getXRot());
        serverPlayer.setOnGround(onGround());
        serverPlayer.setFallFlying(isFallFlying());
        serverPlayer.setShiftKeyDown(isShiftKeyDown());
        serverPlayer.horizontalCollision = horizontalCollision;
        serverPlayer.verticalCollision = verticalCollision;
    }

    /**
     * Inventory and abilities are the server player's own objects here, while Minecraft's client
     * keeps separate copies synced by packets.
     */
    @Override public Inventory getInventory() { return serverPlayer.getInventory(); }

    @Override public Abilities getAbilities() { return serverPlayer.getAbilities(); }

    @Override public boolean isCreative() { return serverPlayer.isCreative(); }

    @Override public boolean isSpectator() { return serverPlayer.isSpectator(); }

    @Override public float getHealth() { return serverPlayer.getHealth(); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().gui.receive(message, actionBar);
    }
}
