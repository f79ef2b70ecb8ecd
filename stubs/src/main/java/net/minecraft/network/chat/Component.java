// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

public interface Component {
    /** The text a player would read, translated through the loaded language. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
