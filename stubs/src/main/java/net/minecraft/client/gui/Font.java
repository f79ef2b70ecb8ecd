// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

/** A small AWT font; {@link GuiGraphics} draws with the same font and hints, so widths agree. */
public class Font {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    /** Pixels from the top of a line to the text baseline. */
    static final int BASELINE = 7;

    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        applyHints(g);
        metrics = g.getFontMetrics(AWT_FONT);
        g.dispose();
    }

    static void applyHints(Graphics2D g) {
        g.setFont(AWT_FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    public int width(String text) {
        return text == null || text.isEmpty() ? 0 : metrics.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
