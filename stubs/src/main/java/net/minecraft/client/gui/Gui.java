// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Gui: gui ticks, the action bar and chat (printed as they arrive).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Gui {
    public final List<String> actionBar = new ArrayList<>();
    public final List<String> chat = new ArrayList<>();
    private int tickCount;

    public int getGuiTicks() { return tickCount; }

    public void tick() { tickCount++; }

    public void receive(Component message, boolean overlay) {
        String text = message.getString();
        (overlay ? actionBar : chat).add(text);
        System.out.println((overlay ? "[action bar] " : "[chat] ") + text);
    }
}
