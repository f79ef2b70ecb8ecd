package com.quatelix.dragon.flywar.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;

/**
 * Missile launch/intercept notification toast: a translucent dark plate with
 * hairline edge rules, a coloured accent bar, and a title and detail line.
 */
public class FWMissileToast implements Toast {

    private static final int WIDTH = 190;
    private static final int HEIGHT = 34;
    /**
     * Colours are ARGB; the 0xE6 alpha leaves the plate slightly see-through.
     */
    private static final int BACKGROUND = 0xE60A0F12;  // Dark translucent plate
    private static final int EDGE = 0x33FFFFFF;        // Hairline top/bottom rule
    private static final int TITLE_COLOR = 0xFF3F7F8E;  // Teal
    private static final int DETAIL_COLOR = 0xFF9FB0C4; // Pale blue-grey

    private final Component title;
    private final Component detail;
    private final int accent;        // Accent bar color (ARGB)
    private final long displayTimeMs;
    /**
     * A fresh token per instance gives each toast its own identity, so a new launch never matches
     * an existing toast.
     */
    private final Object token = new Object();
    private long shownAt = -1L;

    public FWMissileToast(Component title, Component detail, int accent, long displayTimeMs) {
        this.title = title;
        this.detail = detail;
        this.accent = accent;
        this.displayTimeMs = displayTimeMs;
    }

    @Override
    public Object getToken() {
        return token;
    }

    @Override
    public int width() {
        return WIDTH;
    }

    @Override
    public int height() {
        return HEIGHT;
    }

    @Override
    public Toast.Visibility render(GuiGraphics g, ToastComponent manager, long timeSinceLastVisible) {
        // The first render latches the start time, so display time counts from first visibility.
        // Example: 4500 ms hides the toast 4.5 s after it first appears.
        if (shownAt < 0L) shownAt = timeSinceLastVisible;
        if (timeSinceLastVisible - shownAt >= displayTimeMs) {
            return Toast.Visibility.HIDE;
        }
        // Plate + edge rules.
        g.fill(0, 0, WIDTH, HEIGHT, BACKGROUND);
        g.fill(0, 0, WIDTH, 1, EDGE);
        g.fill(0, HEIGHT - 1, WIDTH, HEIGHT, EDGE);
        // Accent bar down the leading edge + across the top.
        g.fill(0, 0, 3, HEIGHT, accent);
        g.fill(3, 0, WIDTH, 1, accent);
        Font font = manager.getMinecraft().font;
        g.drawString(font, title, 10, 6, TITLE_COLOR, false);
        g.drawString(font, detail, 10, 19, DETAIL_COLOR, false);
        return Toast.Visibility.SHOW;
    }
}
