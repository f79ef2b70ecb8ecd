// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Gui: gui ticks, the action bar and chat (printed as they arrive).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Gui {
    /** Every action-bar and chat line, as the player read it. */
    public final List<String> messages = new ArrayList<>();
    private int tickCount;

    public int getGuiTicks() { return tickCount; }

    public void tick() { tickCount++; }

    public void receive(Component message, boolean overlay) {
        String text = message.getString();
        messages.add(text);
        System.out.println((overlay ? "[action bar] " : "[chat] ") + text);
    }
}
