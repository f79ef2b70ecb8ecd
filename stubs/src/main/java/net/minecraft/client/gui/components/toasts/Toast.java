// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.toasts.Toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Object NO_TOKEN = new Object();

    Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible);

    default Object getToken() {
        return NO_TOKEN;
    }

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    /**
     * No sounds here, unlike the game's Visibility, which plays the toast-in or toast-out sound.
     */
    enum Visibility {
        SHOW,
        HIDE
    }
}
