// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

/** Paints into an ARGB image of the gui-scaled window; the pose's translate/scale applies to everything. */
public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** Stand-in: the painted picture. */
    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillGradient(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, color);
    }

    /** Vertical gradient: colorFrom along y1, colorTo along y2 (channels interpolated, then blended). */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        float[] t = pose.last2d();
        float ax = t[2] + t[0] * x1, bx = t[2] + t[0] * x2;
        float ay = t[3] + t[1] * y1, by = t[3] + t[1] * y2;
        // A pixel is covered when its centre lies inside the quad, as the GPU rasterises.
        int px0 = Math.max(0, (int) Math.ceil(Math.min(ax, bx) - 0.5f));
        int px1 = Math.min(image.getWidth(), (int) Math.ceil(Math.max(ax, bx) - 0.5f));
        int py0 = Math.max(0, (int) Math.ceil(Math.min(ay, by) - 0.5f));
        int py1 = Math.min(image.getHeight(), (int) Math.ceil(Math.max(ay, by) - 0.5f));
        for (int py = py0; py < py1; py++) {
            float f = ay == by ? 0f : Math.max(0f, Math.min(1f, (py + 0.5f - ay) / (by - ay)));
            int color = colorFrom == colorTo ? colorFrom : lerpColor(f, colorFrom, colorTo);
            if ((color >>> 24) == 0) {
                continue;
            }
            for (int px = px0; px < px1; px++) {
                image.setRGB(px, py, blend(image.getRGB(px, py), color));
            }
        }
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Flattening to the plain string drops the component's own styles and colours, which
        // Minecraft keeps by drawing its visual order text.
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Draws text with its top at y; returns the x after the text (+1 with a shadow), as MC does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // A null text returns x here, while Minecraft returns 0.
        if (text == null) {
            return x;
        }
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000; // FastColor: text with no alpha is opaque
        }
        if (dropShadow) {
            paintText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        paintText(text, x, y, color);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    private void paintText(String text, int x, int y, int color) {
        if (text.isEmpty()) {
            return;
        }
        float[] t = pose.last2d();
        Graphics2D g = image.createGraphics();
        Font.applyHints(g);
        g.setTransform(new AffineTransform(t[0], 0, 0, t[1], t[2], t[3]));
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + Font.BASELINE);
        g.dispose();
    }

    private static int lerpColor(float f, int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * f) << shift;
        }
        return out;
    }

    /** Source-over blend of a non-premultiplied ARGB colour onto a pixel. */
    private static int blend(int dst, int src) {
        int sa = src >>> 24;
        if (sa == 255) {
            return src;
        }
        int da = dst >>> 24;
        float s = sa / 255f, d = da / 255f * (1f - s), outA = s + d;
        if (outA <= 0f) {
            return 0;
        }
        int out = Math.round(outA * 255f) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float c = ((src >>> shift & 0xFF) * s + (dst >>> shift & 0xFF) * d) / outA;
            out |= Math.min(255, Math.round(c)) << shift;
        }
        return out;
    }
}
