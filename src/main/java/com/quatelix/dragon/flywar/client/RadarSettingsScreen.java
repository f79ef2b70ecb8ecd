/*
 * Edits radar settings on a local copy and previews them live; nothing reaches the server until
 * the screen closes. The constructor seeds the working fields from FWClientHooks, falling back to
 * RadarManager defaults and clamping to its bounds. The buttons and sliders built in init write
 * straight into those fields through their callbacks. Each frame, render redraws the backdrop, the
 * preview and the readouts from the current field values. onClose stores the zoom and display
 * style back in FWClientHooks and sends the angle, range, refresh and mode through
 * FWNetwork.sendSettings.
 */
package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.combat.RadarMode;
import com.quatelix.dragon.flywar.network.FWNetwork;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Radar settings panel with a live sweep preview. The chosen settings are
 * sent to the server when the screen is closed.
 */
public class RadarSettingsScreen extends Screen {
    /**
     * The panel is centred from width and height, and every widget and drawing offset is measured
     * from that corner. The last button spans y+286 to y+304, so the height must stay at least 304
     * to keep it inside the panel.
     */
    private static final int PANEL_W = 340;
    private static final int PANEL_H = 312;
    /**
     * In pixels, this is both the sector radius and the half-side of the rectangular view, so both
     * previews cover the same 80-pixel span.
     */
    private static final int PREVIEW_RADIUS = 40;

    /**
     * These are ARGB values with alpha in the high byte, so the veil at 0xD8 is mostly opaque and
     * the scan fill at 0x30 is faint.
     */
    private static final int COLOR_VEIL = 0xD8080B0F;
    private static final int COLOR_GLASS = 0xE60A140D;
    private static final int COLOR_BORDER = 0x803DDC84;
    private static final int COLOR_TOP = 0x33FFFFFF;
    private static final int COLOR_GRID = 0x403DDC84;
    private static final int COLOR_GRID_FAINT = 0x203DDC84;
    private static final int COLOR_RING = 0xFF3DDC84;
    private static final int COLOR_SCAN_FILL = 0x3000FF7A;
    private static final int COLOR_LABEL = 0xFF7CFC9A;
    private static final int COLOR_VALUE = 0xFFE8FFF0;
    private static final int COLOR_MUTED = 0x993DDC84;
    private static final int COLOR_ACCENT = 0xFF3DDC84;

    /**
     * These bounds come from RadarManager and serve both as clamp limits in the constructor and as
     * the slider ends in init.
     */
    private final double minAngle = RadarManager.MIN_SCAN_ANGLE;
    private final double maxAngle = RadarManager.MAX_SCAN_ANGLE;
    private final double minRange = RadarManager.MIN_RANGE;
    private final double maxRange = RadarManager.MAX_RANGE;
    private final int minRefresh = RadarManager.REFRESH_FLOOR;
    private final int maxRefresh = RadarManager.REFRESH_CEIL;

    /**
     * These are working copies that the widgets change; they are sent or stored only in onClose.
     */
    private double scanAngle;
    private double range;
    private int baseRefreshTicks;
    private RadarMode mode;
    private boolean rectangular;
    /**
     * Zoom is kept within 1.0 to 3.0, both at construction and by its slider range.
     */
    private double radarZoom;

    public RadarSettingsScreen() {
        super(Component.translatable("screen.flywar.radar.title"));
        // A stored value of zero or less counts as unset and gives way to the default before
        // clamping; for example, a hook angle of 0 yields RadarManager.DEFAULT_SCAN_ANGLE.
        double a = FWClientHooks.scanAngle > 0 ? FWClientHooks.scanAngle : RadarManager.DEFAULT_SCAN_ANGLE;
        this.scanAngle = Mth.clamp(a, minAngle, maxAngle);
        double r = FWClientHooks.range > 0 ? FWClientHooks.range : RadarManager.DEFAULT_RANGE;
        this.range = Mth.clamp(r, minRange, maxRange);
        int rf = FWClientHooks.baseRefreshTicks > 0 ? FWClientHooks.baseRefreshTicks : RadarManager.DEFAULT_REFRESH;
        this.baseRefreshTicks = Mth.clamp(rf, minRefresh, maxRefresh);
        // A null hook mode falls back to RadarMode.SRC.
        this.mode = FWClientHooks.mode == null ? RadarMode.SRC : FWClientHooks.mode;
        this.rectangular = FWClientHooks.radarRectangular;
        // Zoom has no positive-value fallback; it is only clamped, so a stored 0 becomes 1.0.
        this.radarZoom = Mth.clamp(FWClientHooks.radarZoom, 1.0, 3.0);
    }

    @Override
    protected void init() {
        // Widgets are built from the current field values, so rebuilding them keeps any edits made
        // so far.
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        // The mode cycles through next(), and the label is reset by hand because a button's
        // message is fixed text.
        addRenderableWidget(Button.builder(modeButtonText(), button -> {
            mode = mode.next();
            button.setMessage(modeButtonText());
        }).bounds(x + 16, y + 132, PANEL_W - 32, 18).build());

        addRenderableWidget(Button.builder(displayButtonText(), button -> {
            rectangular = !rectangular;
            button.setMessage(displayButtonText());
        }).bounds(x + 16, y + 156, PANEL_W - 32, 18).build());

        // The zoom slider maps 1.0 to 3.0 and shows one decimal, for example "2.0x".
        addRenderableWidget(new RadarSlider(
                x + 16, y + 182, PANEL_W - 32, 18,
                1.0, 3.0, radarZoom, "screen.flywar.radar.zoom",
                value -> radarZoom = value,
                value -> String.format(Locale.ROOT, "%.1fx", value)));

        addRenderableWidget(new RadarSlider(
                x + 16, y + 208, PANEL_W - 32, 18,
                minAngle, maxAngle, scanAngle, "screen.flywar.scan_angle",
                value -> scanAngle = value,
                value -> String.format(Locale.ROOT, "%.0f°", value)));
        addRenderableWidget(new RadarSlider(
                x + 16, y + 234, PANEL_W - 32, 18,
                minRange, maxRange, range, "screen.flywar.range",
                value -> range = value,
                value -> String.format(Locale.ROOT, "%.0f m", value)));
        // The slider moves continuously, but the stored refresh is rounded to whole ticks; the
        // label's %.0f shows the same rounded number.
        addRenderableWidget(new RadarSlider(
                x + 16, y + 260, PANEL_W - 32, 18,
                minRefresh, maxRefresh, baseRefreshTicks, "screen.flywar.refresh",
                value -> baseRefreshTicks = (int) Math.round(value),
                value -> String.format(Locale.ROOT, "%.0f t", value)));
        // Done goes through onClose, so closing with this button also sends the settings.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(x + 16, y + 286, PANEL_W - 32, 18).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order sets the layering: the backdrop and preview sit under the widgets, and the
        // readouts are drawn on top.
        drawBackdrop(graphics);
        super.render(graphics, mouseX, mouseY, partialTick);
        drawReadouts(graphics);
    }

    /**
     * This is left empty so no default background is drawn; drawBackdrop supplies the veil
     * instead.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private void drawBackdrop(GuiGraphics graphics) {
        graphics.fill(0, 0, width, height, COLOR_VEIL);
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        graphics.fill(x, y, x + PANEL_W, y + PANEL_H, COLOR_GLASS);
        graphics.renderOutline(x, y, PANEL_W, PANEL_H, COLOR_BORDER);
        graphics.fill(x + 1, y + 1, x + PANEL_W - 1, y + 2, COLOR_TOP); // glass top highlight
        graphics.drawString(font, title, x + 14, y + 10, COLOR_LABEL, true);
        graphics.fill(x + 14, y + 22, x + PANEL_W - 14, y + 23, COLOR_BORDER); // header rule

        // The preview is centred in the left part of the panel, clear of the readout column that
        // starts at x+150.
        int cx = x + 78;
        int cy = y + 88;
        drawPreview(graphics, cx, cy);
    }

    private void drawPreview(GuiGraphics graphics, int cx, int cy) {
        // The half-angle is clamped to between 1 and 90 degrees, so the sector is at least 2
        // degrees wide and at most a half disc; an effective angle of 120 gives a half-angle of 60
        // degrees, about 1.047 radians.
        double effectiveAngle = mode.effectiveAngleDeg(scanAngle);
        double halfAngle = Math.toRadians(Mth.clamp(effectiveAngle / 2.0, 1.0, 90.0));

        // The rectangular view ignores halfAngle and always draws the full square.
        if (rectangular) {
            // Rectangular view: horizontal range lines at quarter steps, bearing
            // lines every 15 degrees, the forward axis up the middle and the
            // own-position marker at the bottom edge.
            int half = PREVIEW_RADIUS;
            int left = cx - half;
            int right = cx + half;
            int top = cy - half;
            int bottom = cy + half;
            graphics.fill(left, top, right, bottom, COLOR_SCAN_FILL);
            for (int i = 1; i <= 3; i++) {
                // With a half-size of 40, the lines fall 20, 40 and 60 pixels above the bottom
                // edge.
                int gy = bottom - half * 2 * i / 4;
                graphics.fill(left, gy, right, gy + 1, COLOR_GRID_FAINT);
            }
            for (int bearing = -75; bearing <= 75; bearing += 15) {
                if (bearing == 0) {
                    continue;
                }
                // The bearing scales linearly onto the half-width, so 45 degrees lands 20 pixels
                // off-centre; 0 is skipped because the brighter axis is drawn at its place.
                int gx = cx + (int) Math.round(bearing / 90.0 * half);
                graphics.fill(gx, top, gx + 1, bottom, COLOR_GRID_FAINT);
            }
            graphics.renderOutline(left, top, half * 2, half * 2, COLOR_RING);
            graphics.fill(cx, top, cx + 1, bottom, COLOR_GRID);
            // This vertical stub and the horizontal bar below it form the own-position marker.
            graphics.fill(cx, bottom - 4, cx + 1, bottom, COLOR_VALUE);
            graphics.fill(cx - 3, bottom - 2, cx + 4, bottom - 1, COLOR_VALUE);
            String caption = Component.translatable("screen.flywar.radar.preview").getString();
            graphics.drawString(font, caption, cx - font.width(caption) / 2, top - 12, COLOR_MUTED, true);
            // The early return keeps the sector geometry from also being drawn.
            return;
        }

        // Tinted sector with a faint half-range ring.
        fillSector(graphics, cx, cy, PREVIEW_RADIUS, halfAngle, COLOR_SCAN_FILL);
        strokeArc(graphics, cx, cy, PREVIEW_RADIUS / 2, halfAngle, COLOR_GRID_FAINT);
        // Outer rim and sector edges, then bearing rays and the forward axis.
        strokeArc(graphics, cx, cy, PREVIEW_RADIUS, halfAngle, COLOR_RING);
        strokeSectorEdges(graphics, cx, cy, PREVIEW_RADIUS, halfAngle, COLOR_RING);
        // The candidate rays are -60, -30, 0, 30 and 60 degrees; with a 45-degree half-angle only
        // -30, 0 and 30 are drawn.
        for (int ray = -60; ray <= 60; ray += 30) {
            double r = Math.toRadians(ray);
            if (Math.abs(r) > halfAngle) {
                continue; // beyond the scan sector
            }
            int ex = cx + (int) Math.round(PREVIEW_RADIUS * Math.sin(r));
            // Angles are measured from straight up, so sin gives the x offset and cos is
            // subtracted because screen y grows downward.
            int ey = cy - (int) Math.round(PREVIEW_RADIUS * Math.cos(r));
            drawLine(graphics, cx, cy, ex, ey, COLOR_GRID);
        }
        // The forward axis runs from the rim down to and including the apex pixel.
        graphics.fill(cx, cy - PREVIEW_RADIUS, cx + 1, cy + 1, COLOR_RING);
        String caption = Component.translatable("screen.flywar.radar.preview").getString();
        graphics.drawString(font, caption, cx - font.width(caption) / 2, cy - PREVIEW_RADIUS - 12, COLOR_MUTED, true);
    }

    private void drawReadouts(GuiGraphics graphics) {
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        int rowStart = x + 150;
        int rowEnd = x + PANEL_W - 16;
        // The sweep time uses RadarManager's effective interval, not the raw slider value; at 20
        // ticks per second, an interval of 30 ticks reads "1.50".
        int effectiveRefresh = RadarManager.refreshIntervalTicks(scanAngle, range, baseRefreshTicks);
        double sweepSeconds = effectiveRefresh / 20.0;

        // Rows are 18 pixels apart, with a separator 12 pixels below each row's text line.
        int yy = y + 44;
        drawReadout(graphics, rowStart, rowEnd, yy, Component.translatable(
                "screen.flywar.radar.angle", (int) Math.round(scanAngle)));
        drawSeparator(graphics, rowStart, rowEnd, yy + 12);
        yy += 18;
        drawReadout(graphics, rowStart, rowEnd, yy, Component.translatable(
                "screen.flywar.radar.range", (int) Math.round(range)));
        drawSeparator(graphics, rowStart, rowEnd, yy + 12);
        yy += 18;
        drawReadout(graphics, rowStart, rowEnd, yy, Component.translatable(
                "screen.flywar.radar.refresh", baseRefreshTicks));
        drawSeparator(graphics, rowStart, rowEnd, yy + 12);
        yy += 18;
        drawReadout(graphics, rowStart, rowEnd, yy, Component.translatable(
                "screen.flywar.radar.sweep", String.format(Locale.ROOT, "%.2f", sweepSeconds)));
        drawSeparator(graphics, rowStart, rowEnd, yy + 12);
        yy += 18;
        graphics.drawString(font, Component.translatable("screen.flywar.radar.hint"),
                rowStart, yy, COLOR_MUTED, true);
    }

    private void drawReadout(GuiGraphics graphics, int start, int end, int y, Component text) {
        graphics.drawString(font, text, start, y, COLOR_VALUE, true);
        // This draws a 3-pixel accent bar, 9 pixels high, at the right end of the row.
        graphics.fill(end - 3, y, end, y + 9, COLOR_ACCENT);
    }

    private void drawSeparator(GuiGraphics graphics, int start, int end, int y) {
        graphics.fill(start, y, end, y + 1, COLOR_GRID);
    }

    @Override
    public void onClose() {
        // Zoom and display style stay on the client; the other four settings go to the server.
        FWClientHooks.radarRectangular = rectangular;
        FWClientHooks.radarZoom = radarZoom;
        // Settings are sent on every close, even when nothing changed.
        FWNetwork.sendSettings(scanAngle, range, baseRefreshTicks, mode);
        super.onClose();
    }

    private Component modeButtonText() {
        // The mode name is a nested translation whose key suffix comes from mode.key().
        return Component.translatable("screen.flywar.radar.mode_button",
                Component.translatable("screen.flywar.radar.mode." + mode.key()));
    }

    private Component displayButtonText() {
        return Component.translatable("screen.flywar.radar.display_button",
                Component.translatable(rectangular
                        ? "screen.flywar.radar.display.rectangular"
                        : "screen.flywar.radar.display.sector"));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open.
        return false;
    }

    // ---- software drawing helpers ---------------------------------------

    /** Fill the part of the upper half-disc that lies within halfAngle of straight up. */
    private static void fillSector(GuiGraphics graphics, int cx, int cy, int radius, double halfAngle, int color) {
        // Scanline fill: for each row from the top of the circle down to the centre row, the fill
        // width is the sector's width at that height, -dy * tan(halfAngle), capped at the circle's
        // chord. For example, with radius 40 and a 30-degree half-angle, row dy=-20 gives a run of
        // 11, well under the chord half-width of 34.
        int r2 = radius * radius;
        double slope = Math.tan(halfAngle);
        // At 90 degrees tan is huge, but the chord cap keeps the run within the circle; this flag
        // only decides whether the centre row is filled fully.
        boolean full = halfAngle >= Math.PI / 2.0;
        for (int dy = -radius; dy <= 0; dy++) {
            int half = (int) Math.sqrt(r2 - dy * dy);
            int run;
            if (dy == 0) {
                // For narrower sectors the centre row gets run 0, which still fills the single
                // apex pixel.
                run = full ? half : 0;
            } else {
                run = (int) (-dy * slope);
                if (run > half) {
                    run = half;
                }
            }
            // The +1 on the right edge makes each row 2*run+1 pixels wide, centred on cx.
            graphics.fill(cx - run, cy + dy, cx + run + 1, cy + dy + 1, color);
        }
    }

    /** Stroke a 1px arc across the sector at the given radius. */
    private static void strokeArc(GuiGraphics graphics, int cx, int cy, int radius, double halfAngle, int color) {
        // There are at least 24 steps, otherwise 4 per pixel of radius, so radius 40 uses 160
        // plotted points and radius 20 uses 80. Both ends of the arc are included.
        int steps = Math.max(24, radius * 4);
        for (int i = 0; i <= steps; i++) {
            double angle = -halfAngle + (2.0 * halfAngle * i / steps);
            int px = cx + (int) Math.round(radius * Math.sin(angle));
            int py = cy - (int) Math.round(radius * Math.cos(angle));
            graphics.fill(px, py, px + 1, py + 1, color);
        }
    }

    /** Stroke the two straight sector edges from apex to rim. */
    private static void strokeSectorEdges(GuiGraphics graphics, int cx, int cy, int radius, double halfAngle, int color) {
        // One pixel is plotted per unit of distance from the apex, mirrored on both edges, so each
        // edge has radius+1 points.
        for (int i = 0; i <= radius; i++) {
            int rx = (int) Math.round(i * Math.sin(halfAngle));
            int ry = (int) Math.round(i * Math.cos(halfAngle));
            graphics.fill(cx + rx, cy - ry, cx + rx + 1, cy - ry + 1, color);
            graphics.fill(cx - rx, cy - ry, cx - rx + 1, cy - ry + 1, color);
        }
    }

    /**
     * Integer Bresenham line for any direction: dy is stored negative so one error term steers
     * both axes. Both endpoints are plotted, and the loop stops exactly on (x1, y1).
     */
    private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        int x = x0;
        int y = y0;
        while (true) {
            graphics.fill(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * The base slider keeps a 0 to 1 fraction in value; this class maps it linearly onto min to
     * max and reports real values.
     */
    private static final class RadarSlider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final String label;
        private final DoubleConsumer onChange;
        private final DoubleFunction<String> formatter;

        private RadarSlider(int x, int y, int width, int height, double min, double max, double value,
                            String label, DoubleConsumer onChange, DoubleFunction<String> formatter) {
            // The starting value is converted to a fraction, so a zoom of 2.0 on a 1 to 3 slider
            // starts at 0.5.
            super(x, y, width, height, Component.empty(), (value - min) / (max - min));
            this.min = min;
            this.max = max;
            this.label = label;
            this.onChange = onChange;
            this.formatter = formatter;
            // Calling this here shows the label and value before the slider is first moved.
            updateMessage();
        }

        private double actual() {
            // A fraction of 0.25 on a 1 to 3 slider gives 1.5.
            return min + (max - min) * this.value;
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable(label).append("  ")
                    .append(Component.literal(formatter.apply(actual()))));
        }

        @Override
        protected void applyValue() {
            // The real value is forwarded to the field setter passed in by init.
            onChange.accept(actual());
        }
    }
}
