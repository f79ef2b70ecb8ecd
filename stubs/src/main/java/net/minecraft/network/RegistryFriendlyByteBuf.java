// Stand-in for Minecraft 1.21.1 net.minecraft.network.RegistryFriendlyByteBuf.
package net.minecraft.network;

/** The packet buffer of play packets; the game's registry access is left out. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
        super();
    }

    public RegistryFriendlyByteBuf(byte[] bytes) {
        super(bytes);
    }
}
