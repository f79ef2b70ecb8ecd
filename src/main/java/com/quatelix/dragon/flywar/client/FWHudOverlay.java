/*
 * Draws the flight-combat HUD once per frame, with most of its data read from the shared static
 * state in FWClientHooks and FWClientEvents. render scales the pose stack by HUD_SCALE, works out
 * the virtual view size in viewW and viewH, and then paints layers in a fixed order, so later
 * layers cover earlier ones. Costly lookups are cached per GUI tick in static fields: nearest
 * threat range, ground height, missile count, focal length and the locked entity. A camera basis
 * is built lazily once per render call and shared by every element projected from world space into
 * screen space. The public threat helpers scan nearby missiles for other client code.
 */
package com.quatelix.dragon.flywar.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.combat.RadarContact;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.combat.RadarMode;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.item.MissileItem;
import com.quatelix.dragon.flywar.network.LockWarningPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the flight-combat HUD overlay.
 */
public final class FWHudOverlay {

    /**
     * Static-only holder; it is never instantiated.
     */
    private FWHudOverlay() {
    }

    /**
     * Gap, in virtual (scaled) pixels, kept between the view edges and the panels and boxes.
     */
    private static final int MARGIN = 8;

    /**
     * Base scope radius in virtual pixels; radarRadius multiplies it by the radar zoom only while
     * a radar-seeker missile is selected.
     */
    private static final int RADAR_RADIUS = 56;

    /**
     * Clamp range, in virtual pixels, for both seeker reticle rings after their radius is derived
     * from the field of view.
     */
    private static final int MIN_RETICLE_RADIUS = 14;
    private static final int MAX_RETICLE_RADIUS = 140;

    /**
     * Blink half-periods in GUI ticks: blink is on for this many ticks, then off for as many, so
     * SEARCH cycles every 20 ticks and WARN every 8.
     */
    private static final int SEARCH_BLINK_TICKS = 10;
    private static final int ACQUIRE_BLINK_TICKS = 6;
    private static final int WARN_BLINK_TICKS = 4;

    /**
     * The banner's vertical anchor is applied before its 2x scale, so it stays in virtual pixels;
     * the last EVADED_BLINK_TICKS of the countdown blink.
     */
    private static final int EVADED_BANNER_Y = 48;
    private static final float EVADED_BANNER_SCALE = 2.0f;
    private static final int EVADED_BLINK_TICKS = 20;

    private static final int RWR_RADIUS = 46;

    /**
     * Radius of the radar-warning disc drawn by drawThreatBar; threatRect reserves 118 pixels for
     * it.
     */
    private static final int RWR_ADV_RADIUS = 58;

    /**
     * Scale used for the small RWR tags; their widths are multiplied by it so placement matches
     * what is drawn.
     */
    private static final float RWR_LABEL_SCALE = 0.75f;

    /**
     * Inflation of the player's bounding box when looking for missiles, so the search volume is a
     * box extending this far on each axis, not a sphere.
     */
    private static final double THREAT_RANGE = 1200.0;

    /**
     * Pitch difference in degrees beyond which threatVertical reports a missile as above or below
     * the view.
     */
    private static final double THREAT_VERTICAL_ANGLE = 8.0;

    /**
     * Every element is drawn under this scale, so virtual size is the screen size divided by it:
     * 1920x1080 becomes 2400x1350.
     */
    private static final double HUD_SCALE = 0.8;

    /**
     * Virtual view size, set at the top of each render call; every layout helper reads these, so
     * they are meaningful only during or after a render call.
     */
    private static int viewW;
    private static int viewH;
    private static double viewScale = HUD_SCALE;

    /**
     * Distance to the nearest hostile missile, or -1 when there is none; drawThreatBar and
     * drawStatusLine treat any value of zero or more as an incoming missile.
     */
    private static double threatRange = -1.0;

    /**
     * GUI tick at which threatRange was last refreshed, so the scan runs at most once per tick
     * however many frames are drawn.
     */
    private static int threatCacheTick = -1;

    /**
     * Separate per-tick memo inside nearestThreatRange, so outside callers in the same tick reuse
     * one scan.
     */
    private static int threatScanTick = -1;
    private static double threatScanRange = -1.0;

    /**
     * Ground height and missile reserve are refreshed only when the GUI tick changes, keeping the
     * heightmap and inventory walks out of the per-frame path.
     */
    private static int slowCacheTick = -1;
    private static int cachedGroundY;
    private static int cachedReserve;

    /**
     * Focal length in virtual pixels, recomputed only when the GUI tick changes, from the viewH
     * current at the first call in that tick.
     */
    private static int focalCacheTick = -1;
    private static double focalCache;

    /**
     * Cleared at the start of each render call; the first projecting element rebuilds the basis,
     * and the rest of that frame reuses it.
     */
    private static boolean cameraBasisValid;
    /**
     * Per-tick memo of the entity found for the locked id; a miss is cached as null for the rest
     * of the tick too.
     */
    private static int lockEntityTick = -1;
    private static UUID lockEntityId;
    private static Entity lockEntity;
    /**
     * Unit world-space camera axes built by resolveCameraBasis; forward, right and up are mutually
     * perpendicular.
     */
    private static Vec3 cameraForward = Vec3.ZERO;
    private static Vec3 cameraRight = Vec3.ZERO;
    private static Vec3 cameraUp = Vec3.ZERO;

    private static final boolean GLASS_THEME = false;

    /**
     * Colours are ARGB ints; the top byte is alpha, so this background is about 55% opaque black.
     */
    private static final int COLOR_PANEL_BG = 0x8C000000;

    private static final int COLOR_GLASS_BG = 0xD00A140D;
    private static final int COLOR_PANEL_BORDER = 0x803DDC84;

    private static final int COLOR_PANEL_TOP = 0x33FFFFFF;

    private static final int COLOR_SECTION = 0x803DDC84;

    private static final int COLOR_BG = 0xC0001008;

    private static final int COLOR_RING = 0xFF3DDC84;

    private static final int COLOR_GRID = 0x663DDC84;

    private static final int COLOR_GRID_FAINT = 0x1A3DDC84;

    private static final int COLOR_TICK = 0xB03DDC84;

    private static final int COLOR_LABEL = 0xFF7CFC9A;

    private static final int COLOR_VALUE = 0xFFE8FFF0;

    private static final int COLOR_MUTED = 0x993DDC84;

    private static final int COLOR_CONTACT = 0xFF3DDC84;

    private static final int COLOR_SEARCH = 0xFF3DDC84;

    /**
     * Opaque alpha is OR-ed onto an RGB value here, so the constant behaves like any other
     * 0xFF-alpha colour.
     */
    private static final int COLOR_ACQUIRE = 0xFF000000 | 0xFFC300;

    private static final int COLOR_LOCK = 0xFFFF3B30;

    private static final int COLOR_LOCK_BREATH = 0xFFFF8A80;

    private static final int COLOR_OUTER_RING = 0xFF000000 | 0xFFFFFF;

    private static final int COLOR_DATALINK = 0xFF3D9BFF;

    private static final int COLOR_LOCK_BOX = 0xFF00FF66;

    private static final int COLOR_NOSE = 0xFF000000 | 0xFFFFFF;

    private static final int COLOR_MOUSE_AIM = 0xFF3DDC84;

    /**
     * Bearing spokes for the sector scope, in degrees from the nose with positive to the right;
     * the static block fills the matching radian, sine and cosine tables.
     */
    private static final int[] SPOKE_DEG = {-60, -30, 0, 30, 60};

    private static final double[] SPOKE_RAD = new double[SPOKE_DEG.length];
    private static final double[] SPOKE_SIN = new double[SPOKE_DEG.length];
    private static final double[] SPOKE_COS = new double[SPOKE_DEG.length];

    /**
     * Labels are built once as translatable components and resolve against the current language
     * each time they are drawn.
     */
    private static final Component LBL_PANEL = Component.translatable("hud.flywar.panel");
    private static final Component LBL_RWR = Component.translatable("hud.flywar.rwr");
    private static final Component LBL_OUT_OF_CONTROL = Component.translatable("hud.flywar.out_of_control");
    private static final Component LBL_MISSILE_EVADED = Component.translatable("hud.flywar.missile_evaded");
    private static final Component LBL_ENEMY_LOCKED = Component.translatable("hud.flywar.enemy_locked");
    private static final Component LBL_ENEMY_TRACKING = Component.translatable("hud.flywar.enemy_tracking");
    private static final Component LBL_ENEMY_MISSILE = Component.translatable("hud.flywar.enemy_missile");
    private static final Component LBL_SELF_HOMING = Component.translatable("hud.flywar.self_homing");
    private static final Component LBL_THREAT = Component.translatable("hud.flywar.threat");
    private static final Component LBL_RADAR_TITLE = Component.translatable("hud.flywar.radar.title");
    private static final Component LBL_DATALINK_READY = Component.translatable("hud.flywar.datalink_ready");
    private static final Component LBL_FW_IAS = Component.translatable("hud.flywar.fw.ias");
    private static final Component LBL_FW_SPD = Component.translatable("hud.flywar.fw.spd");
    private static final Component LBL_FW_MACH = Component.translatable("hud.flywar.fw.mach");
    private static final Component LBL_FW_ALT = Component.translatable("hud.flywar.fw.alt");
    private static final Component LBL_FW_RALT = Component.translatable("hud.flywar.fw.ralt");
    private static final Component LBL_FW_AAM = Component.translatable("hud.flywar.fw.aam");
    private static final Component LBL_FW_FLARE = Component.translatable("hud.flywar.fw.flare");
    private static final Component LBL_FW_CHAFF = Component.translatable("hud.flywar.fw.chaff");
    private static final Component LBL_FW_LEFT = Component.translatable("hud.flywar.fw.left");
    private static final Component LBL_FW_TRACK = Component.translatable("hud.flywar.fw.track");
    /**
     * advancedLabelColumn measures these to align the value column of the flight panel.
     */
    private static final Component[] ADV_PANEL_LABELS = {LBL_FW_IAS, LBL_FW_SPD, LBL_FW_MACH, LBL_FW_ALT,
            LBL_FW_RALT, LBL_FW_AAM, LBL_FW_FLARE, LBL_FW_CHAFF};

    static {
        // Precomputes each spoke's trigonometry once, so drawBearingSpokes does no trig per frame.
        for (int i = 0; i < SPOKE_DEG.length; i++) {
            SPOKE_RAD[i] = Math.toRadians(SPOKE_DEG[i]);
            SPOKE_SIN[i] = Math.sin(SPOKE_RAD[i]);
            SPOKE_COS[i] = Math.cos(SPOKE_RAD[i]);
        }
    }

    /**
     * Entry point per frame: it does nothing while there is no player, any screen is open or the
     * GUI is hidden, and everything between push and pop is in virtual pixels.
     */
    public static void render(GuiGraphics graphics, float partialTick,
                              int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null || mc.options.hideGui) return;

        // Example: a 854x480 window at scale 0.8 gives a 1068x600 virtual view.
        viewScale = HUD_SCALE;
        viewW = (int) Math.round(screenWidth / viewScale);
        viewH = (int) Math.round(screenHeight / viewScale);

        Font font = mc.font;

        // The scale is pushed here and popped at the end, so no element needs to apply HUD_SCALE
        // itself.
        PoseStack ps = graphics.pose();
        ps.pushPose();
        ps.scale((float) viewScale, (float) viewScale, 1.0f);

        if (FWClientEvents.missileCamActive()) {
            drawMissileCamVignette(graphics);
        }

        // Forces the camera axes to be rebuilt from this frame's aim before anything is projected.
        cameraBasisValid = false;

        // The blackout is painted before the warnings, so warning text stays readable over it.
        drawOverloadBlackout(graphics);

        drawOutOfControl(graphics, mc, font);
        drawLockWarning(graphics, mc, font);
        drawMissileEvaded(graphics, mc, font);

        // The panels, scope, RWR, status line, reticle and lock box depend on this flag; the
        // designated box and crosshair below are drawn regardless.
        if (FWClientHooks.enabled) {
            // Refreshed here, before the panels that read threatRange, so everything drawn this
            // frame agrees on one value.
            int guiTick = mc.gui.getGuiTicks();
            if (guiTick != threatCacheTick) {
                threatCacheTick = guiTick;
                threatRange = nearestThreatRange(mc);
            }

            drawFlightPanel(graphics, mc, font);
            drawRadarScope(graphics, mc.player, font);
            drawThreatBar(graphics, mc, font);

            drawStatusLine(graphics, mc, font);
            drawSeekerReticle(graphics, mc);
            drawLockBox(graphics, mc, font);
        }

        // The designated box and crosshair are drawn last, on top of the panels and boxes.
        drawDesignatedBox(graphics, mc, font);

        drawFlightCrosshair(graphics, mc);

        ps.popPose();
    }

    /**
     * Darkens the view edges: alpha-192 black fades to clear over top and bottom bands of 22% of
     * height (at least 24 px), and the sides get 24 stepped strips.
     */
    private static void drawMissileCamVignette(GuiGraphics graphics) {
        int w = viewW, h = viewH;
        int maxA = 192;
        int edge = maxA << 24;
        int clear = 0x00000000;

        // Example: a 600-high view gives bands of 132 pixels.
        int bandY = Math.max(24, Math.round(h * 0.22f));
        graphics.fillGradient(0, 0, w, bandY, edge, clear);
        graphics.fillGradient(0, h - bandY, w, h, clear, edge);

        int bandX = Math.max(24, Math.round(w * 0.16f));
        int steps = 24;
        for (int i = 0; i < steps; i++) {
            // Alpha falls linearly per strip: strip 0 is 192, strip 12 is 96 and strip 23 is 8, so
            // the innermost strip is still faintly tinted.
            int a = (int) Math.round(maxA * (1.0 - (double) i / steps));
            int col = a << 24;
            // Integer division spreads bandX over the 24 strips without gaps, and each strip is
            // mirrored onto the right edge.
            int x0 = i * bandX / steps;
            int x1 = (i + 1) * bandX / steps;
            graphics.fill(x0, 0, x1, h, col);
            graphics.fill(w - x1, 0, w - x0, h, col);
        }
    }

    /**
     * Draws rows 10 pixels apart from the panel's top-left, labels on the left and values in a
     * column after the widest label; one blank row separates flight data from the stores.
     */
    private static void drawFlightPanel(GuiGraphics graphics, Minecraft mc, Font font) {
        LocalPlayer player = mc.player;

        int[] box = elementLayoutRect(viewW, viewH);
        int x = box[0], y = box[1];
        int valueX = x + advancedLabelColumn(font);

        Vec3 velocity = player.getDeltaMovement();
        // Horizontal speed leaves out vertical motion, while totalSpeed includes it; the two rows
        // differ in a climb or dive.
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        double totalSpeed = velocity.length();

        // The factor is 20 times 3.6, so a speed of 0.5 per tick reads 36.
        long kmh = Math.round(horizontalSpeed * 72.0);
        long tasKmh = Math.round(totalSpeed * 72.0);

        // Example: a total speed of 1.0 per tick gives 20/343, shown as 0.06.
        double mach = totalSpeed * 20.0 / 343.0;

        long altitude = Math.round(player.getY());

        int guiTick = mc.gui.getGuiTicks();
        if (guiTick != slowCacheTick) {
            slowCacheTick = guiTick;
            // Ground height and reserve refresh together at most once per GUI tick.
            cachedGroundY = groundHeight(mc, player);
            cachedReserve = reserveMissiles(mc);
        }
        // Height above ground is clamped at zero, so standing in a hole below the heightmap
        // surface shows 0.
        long agl = Math.max(0, Math.round(player.getY() - cachedGroundY));

        int row = 0;
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_IAS, fwKmh(kmh));
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_SPD, fwKmh(tasKmh));
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_MACH, Component.literal(format2(mach)));
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_ALT, fwMetre(altitude));
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_RALT, fwMetre(agl));

        // Skips one row to leave a gap before the stores rows.
        row++;
        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_AAM, fwAamLine(cachedReserve));

        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_FLARE, Component.literal(Integer.toString(FWClientHooks.flares)));

        drawFwRow(graphics, font, x, valueX, y + 10 * row++,
                LBL_FW_CHAFF, Component.literal(Integer.toString(FWClientHooks.chaff)));
    }

    /**
     * Both strings get the font shadow, with labels and values in distinct colours.
     */
    private static void drawFwRow(GuiGraphics graphics, Font font, int labelX, int valueX,
                                  int lineY, Component label, Component value) {
        graphics.drawString(font, label, labelX, lineY, COLOR_LABEL, true);
        graphics.drawString(font, value, valueX, lineY, COLOR_VALUE, true);
    }

    /**
     * Uses the widest of all eight panel labels plus 6 pixels, so every value lines up whatever
     * the translated label lengths are.
     */
    private static int advancedLabelColumn(Font font) {
        int w = 0;
        for (Component label : ADV_PANEL_LABELS) {
            w = Math.max(w, font.width(label));
        }
        return w + 6;
    }

    /**
     * The line is built from the total count, the resolved word for remaining stock and the
     * selected type's translated name, or "-" when nothing is selected.
     */
    private static Component fwAamLine(int total) {
        MissileType selected = FWClientHooks.selectedType;
        MutableComponent name = selected == null
                ? Component.literal("-") : Component.translatable(selected.getTranslationKey());
        return Component.translatable("hud.flywar.fw.aam_line",
                Integer.toString(total), LBL_FW_LEFT.getString(), name);
    }

    private static Component fwKmh(long kmh) {
        return Component.translatable("hud.flywar.fw.kmh", Long.toString(kmh));
    }

    private static Component fwMetre(long metre) {
        return Component.translatable("hud.flywar.fw.metre", Long.toString(metre));
    }

    /**
     * Alpha is the clamped blackout times 250: 0.5 gives 125, and anything of 1 or more gives 250,
     * so the screen is never fully opaque.
     */
    private static void drawOverloadBlackout(GuiGraphics graphics) {
        double blackout = FWClientHooks.blackout;
        if (blackout <= 0.0) return;

        int a = (int) Math.round(Mth.clamp(blackout, 0.0, 1.0) * 250.0);
        // Very small positive values round to alpha 0 and are skipped.
        if (a <= 0) return;
        graphics.fill(0, 0, viewW, viewH, a << 24);
    }


    /**
     * Blinks a framed red warning 34 pixels below centre; its box is sized from half the label
     * width so it stays centred.
     */
    private static void drawOutOfControl(GuiGraphics graphics, Minecraft mc, Font font) {
        if (!FWClientHooks.outOfControl
                || !blink(mc, WARN_BLINK_TICKS)) return;

        int cx = viewW / 2;
        int y = viewH / 2 + 34;

        int tw = font.width(LBL_OUT_OF_CONTROL) / 2;
        graphics.fill(cx - tw - 5, y - 3, cx + tw + 5, y + 9, COLOR_PANEL_BG);
        graphics.renderOutline(cx - tw - 5, y - 3, tw * 2 + 10, 12, COLOR_LOCK);
        graphics.drawString(font, LBL_OUT_OF_CONTROL, cx - tw, y, COLOR_LOCK, true);
    }

    /**
     * A warning level of 1 shows amber tracking text, 2 or more shows red locked text, and zero or
     * less shows nothing.
     */
    private static void drawLockWarning(GuiGraphics graphics, Minecraft mc, Font font) {
        int warning = FWClientHooks.lockWarning;
        if (warning <= 0
                || !blink(mc, WARN_BLINK_TICKS)) return;

        boolean locked = warning >= 2;
        int color = locked ? COLOR_LOCK : COLOR_ACQUIRE;
        Component msg = locked ? LBL_ENEMY_LOCKED : LBL_ENEMY_TRACKING;

        int right = viewW - MARGIN;
        int x = right - font.width(msg);
        // fromBottom converts 56 real pixels to virtual ones, 70 at scale 0.8, so the banner keeps
        // its screen distance from the bottom.
        int y = fromBottom(56.0);
        // A dark background, then one-pixel strips in the warning colour along its top and bottom
        // edges.
        graphics.fill(x - 5, y - 4, right + 5, y + 9, COLOR_PANEL_BG);
        graphics.fill(x - 5, y - 4, right + 5, y - 3, color);
        graphics.fill(x - 5, y + 8, right + 5, y + 9, color);
        graphics.drawString(font, msg, x, y, color, true);
    }

    /**
     * The banner stays steady while more than 20 ticks remain and blinks during the final 20.
     */
    private static void drawMissileEvaded(GuiGraphics graphics, Minecraft mc, Font font) {
        int remaining = FWClientHooks.missileEvadedTicks;
        if (remaining <= 0) return;
        if (remaining <= EVADED_BLINK_TICKS && !blink(mc, WARN_BLINK_TICKS)) return;

        int cx = viewW / 2;
        int tw = font.width(LBL_MISSILE_EVADED);

        PoseStack ps = graphics.pose();
        ps.pushPose();
        // Translating before scaling places the banner origin in virtual pixels, and everything
        // after it is drawn around that origin at double size, centred horizontally.
        ps.translate(cx, EVADED_BANNER_Y, 0.0f);
        ps.scale(EVADED_BANNER_SCALE, EVADED_BANNER_SCALE, 1.0f);
        graphics.fill(-tw / 2 - 10, -5, tw / 2 + 10, 12, COLOR_PANEL_BG);
        graphics.fill(-tw / 2 - 10, -5, tw / 2 + 10, -4, COLOR_SEARCH);
        graphics.fill(-tw / 2 - 10, 11, tw / 2 + 10, 12, COLOR_SEARCH);
        graphics.drawString(font, LBL_MISSILE_EVADED, -tw / 2, 0, COLOR_SEARCH, true);
        ps.popPose();
    }

    /**
     * Draws a rectangular B-scope when radarRectangular is set; otherwise a sector scope whose
     * apex sits at the bottom centre of the card.
     */
    private static void drawRadarScope(GuiGraphics graphics, Player player, Font font) {
        int radius = radarRadius();

        int[] rect = radarRect(radius);
        int cardX = rect[0], cardY = rect[1], cardW = rect[2], cardH = rect[3];

        drawGlassPanel(graphics, cardX, cardY, cardW, cardH);

        // The half angle is half the scan angle clamped to 1..90 degrees: a 60-degree scan gives
        // 30 degrees each side of the nose.
        double halfAngle = Math.toRadians(
                Mth.clamp(FWClientHooks.effectiveScanAngleDeg() / 2.0, 1.0, 90.0));

        boolean rectangular = FWClientHooks.radarRectangular;

        if (rectangular) {
            int inset = 4;
            // These offsets match radarRect's rectangular card: a 12-pixel strip on the left for
            // the elevation scale and about 20 pixels of header above.
            int bx = cardX + 12 + inset;
            int by = cardY + inset + 20;
            drawBscope(graphics, font, player, bx, by, radius, cardX, cardY);
            return;
        }

        // This reproduces radarRect's centre, since the card starts radius+6 left of it and
        // radius+24 above it.
        int cx = cardX + radius + 6;
        int cy = cardY + radius + 20 + 4;

        // Fill, rings, edges, spokes, ticks, boresight, scan line and contacts are painted in this
        // order, so contacts end up on top.
        fillSector(graphics, cx, cy, radius, halfAngle, COLOR_BG);

        // Faint rings at one and two thirds of the radius, with a solid ring at full range.
        strokeArc(graphics, cx, cy, radius / 3, halfAngle, COLOR_GRID_FAINT);
        strokeArc(graphics, cx, cy, radius * 2 / 3, halfAngle, COLOR_GRID_FAINT);
        strokeArc(graphics, cx, cy, radius, halfAngle, COLOR_RING);

        strokeSectorEdges(graphics, cx, cy, radius, halfAngle, COLOR_RING);

        drawBearingSpokes(graphics, cx, cy, radius, halfAngle);
        drawRangeTicks(graphics, cx, cy, radius, halfAngle);

        // One-pixel boresight line from the apex straight up to full range.
        graphics.fill(cx, cy - radius, cx + 1, cy + 1, COLOR_GRID);

        drawScanLine(graphics, cx, cy, radius, halfAngle);

        drawContacts(graphics, player, font, cx, cy, radius, false);

        Component mode = modeLabel();
        // The title and mode sit 20 pixels above the arc top and the range 10 above; the angle and
        // contact count sit below the apex.
        graphics.drawString(font, LBL_RADAR_TITLE, cx - radius, cy - radius - 20,
                COLOR_LABEL, true);
        graphics.drawString(font, mode,
                cx + radius - font.width(mode), cy - radius - 20, COLOR_VALUE, true);

        graphics.drawString(font,
                Component.translatable("hud.flywar.radar.range", (int) FWClientHooks.range),
                cx - radius, cy - radius - 10, COLOR_VALUE, true);
        graphics.drawString(font,
                Component.translatable("hud.flywar.radar.angle",
                        (int) Math.round(FWClientHooks.effectiveScanAngleDeg())),
                cx - radius, cy + 4, COLOR_VALUE, true);
        graphics.drawString(font,
                Component.translatable("hud.flywar.radar.contacts", FWClientHooks.contacts.size()),
                cx - radius, cy + 14, COLOR_VALUE, true);

    }

    /**
     * A lock with a target always shows the TRK label; otherwise the current mode, falling back to
     * SRC when unset, picks the translation key.
     */
    private static Component modeLabel() {
        if (FWClientHooks.lockState == LockState.LOCKED && FWClientHooks.lockTarget != null) {
            return Component.translatable("screen.flywar.radar.mode.trk");
        }
        RadarMode mode = FWClientHooks.mode == null ? RadarMode.SRC : FWClientHooks.mode;
        return Component.translatable("screen.flywar.radar.mode." + mode.key());
    }

    /**
     * Mirrors modeLabel's choice of mode: red for a lock or TRK, amber for TWS, ACM and HMS, and
     * the search colour for anything else.
     */
    private static int radarModeColor() {
        if (FWClientHooks.lockState == LockState.LOCKED && FWClientHooks.lockTarget != null) {
            return COLOR_LOCK;
        }
        RadarMode mode = FWClientHooks.mode == null ? RadarMode.SRC : FWClientHooks.mode;
        return switch (mode) {
            case TRK -> COLOR_LOCK;
            case TWS, ACM, HMS -> COLOR_ACQUIRE;
            default -> COLOR_SEARCH;
        };
    }

    /**
     * The square is 2r wide and high: x maps bearing linearly from -90 to +90 degrees, and y maps
     * range from zero at the bottom to full range at the top.
     */
    private static void drawBscope(GuiGraphics graphics, Font font, Player player,
                                   int x, int y, int radius, int cardX, int cardY) {
        int w = radius * 2;
        int h = radius * 2;
        int right = x + w;
        int bottom = y + h;
        int cx = x + radius;
        int cy = y + radius;

        double halfAngle = Math.toRadians(
                Mth.clamp(FWClientHooks.effectiveScanAngleDeg() / 2.0, 1.0, 90.0));
        double halfDeg = Math.toDegrees(halfAngle);

        // Example: radius 56 with a 30-degree half angle puts the scan edges 19 pixels each side
        // of centre.
        int edgePx = (int) Math.round(halfDeg / 90.0 * radius);

        graphics.fill(x, y, right, bottom, COLOR_BG);
        graphics.fillGradient(x, y, right, bottom, 0x18FFFFFF, 0x00000000);

        // The area outside the scan limits is shaded only when the edges fall inside the square,
        // not for a scan near 90 degrees.
        if (edgePx < radius - 1) {
            int shutter = 0x66000000;
            graphics.fill(x, y, cx - edgePx, bottom, shutter);
            graphics.fill(cx + edgePx, y, right, bottom, shutter);
        }

        // Range lines at one, two and three quarters of the height, measured from the bottom; the
        // half-range line is brighter.
        for (int r = 1; r <= 3; r++) {
            int ry = bottom - r * h / 4;
            graphics.fill(x, ry, right, ry + 1, r == 2 ? COLOR_GRID : COLOR_GRID_FAINT);
        }

        // Bearing lines every 15 degrees, skipping the centre line drawn separately; multiples of
        // 30 are brighter. At radius 56, -75 degrees lands 47 pixels left of centre.
        for (int deg = -75; deg <= 75; deg += 15) {
            if (deg == 0) continue;
            int gx = cx + (int) Math.round(deg / 90.0 * radius);
            graphics.fill(gx, y, gx + 1, bottom, deg % 30 == 0 ? COLOR_GRID : COLOR_GRID_FAINT);
        }

        graphics.fill(cx, y, cx + 1, bottom, COLOR_GRID);

        graphics.fill(cx - edgePx, y, cx - edgePx + 1, bottom, COLOR_RING);
        graphics.fill(cx + edgePx, y, cx + edgePx + 1, bottom, COLOR_RING);

        graphics.renderOutline(x, y, w, h, COLOR_RING);

        // The two corner badges show the scan limits as signed degrees.
        String edgeLeft = "-" + (int) Math.round(halfDeg) + "\u00b0";
        String edgeRight = "+" + (int) Math.round(halfDeg) + "\u00b0";
        drawScopeBadge(graphics, font, edgeLeft, x + 2, y + 2);
        drawScopeBadge(graphics, font, edgeRight, right - 2 - font.width(edgeRight) - 4, y + 2);

        drawBscopeRangeLadder(graphics, font, right, bottom, h);

        drawBscopeElevation(graphics, font, player, cardX, y, h, halfDeg);

        drawBscopeOwnship(graphics, cx, bottom);

        int scanDeg = (int) Math.round(FWClientHooks.effectiveScanAngleDeg());

        // The sweep uses the same degree-to-pixel scale as the edges, so a phase of ±1 puts the
        // line on the edge lines.
        double scanSlope = halfDeg / 90.0;
        int scanX = cx + (int) Math.round(FWClientHooks.scanLinePhase * scanSlope * radius);
        // Three nested fills make a glow: 5 pixels at 10% alpha, 3 at 22% and a 1-pixel core at
        // 90%.
        graphics.fill(scanX - 2, y, scanX + 3, bottom, withAlpha(COLOR_VALUE, 0.10f));
        graphics.fill(scanX - 1, y, scanX + 2, bottom, withAlpha(COLOR_VALUE, 0.22f));
        graphics.fill(scanX, y, scanX + 1, bottom, withAlpha(COLOR_VALUE, 0.9f));

        drawContacts(graphics, player, font, cx, cy, radius, true);

        int headerY = cardY + 4;
        graphics.drawString(font, LBL_RADAR_TITLE, x, headerY, COLOR_LABEL, true);
        // Range in whole kilometres with a floor of 1: a range of 400 rounds to 0 and shows 1 km.
        String rangeText = Math.max(1, (int) Math.round(FWClientHooks.range / 1000.0)) + " km";
        graphics.drawString(font, rangeText, right - font.width(rangeText), headerY,
                COLOR_VALUE, true);

        // Applies the same TRK override as modeLabel, but the badge shows the enum name rather
        // than a translation.
        RadarMode mode = FWClientHooks.lockState == LockState.LOCKED && FWClientHooks.lockTarget != null
                ? RadarMode.TRK : (FWClientHooks.mode == null ? RadarMode.SRC : FWClientHooks.mode);
        String modeText = mode.name();
        int modeColor = radarModeColor();
        int badgeY = headerY + 10;
        int badgeW = font.width(modeText) + 6;
        graphics.fill(x, badgeY, x + badgeW, badgeY + 9, 0x66000000);
        graphics.renderOutline(x, badgeY, badgeW, 9, modeColor);
        graphics.drawString(font, modeText, x + 3, badgeY + 1, modeColor, true);
        // The scan angle appears as one value used for both axes.
        String scanText = scanDeg + "\u00b0 x " + scanDeg + "\u00b0";
        graphics.drawString(font, scanText, right - font.width(scanText), badgeY + 1,
                COLOR_VALUE, true);

        int footerY = bottom + 4;
        graphics.drawString(font,
                Component.translatable("hud.flywar.radar.angle", scanDeg),
                x, footerY, COLOR_VALUE, true);
        Component contacts = Component.translatable("hud.flywar.radar.contacts",
                FWClientHooks.contacts.size());
        graphics.drawString(font, contacts, right - font.width(contacts), footerY,
                COLOR_VALUE, true);
    }

    /**
     * A 10-pixel-high dark chip, 4 pixels wider than the text, with a tick-coloured outline.
     */
    private static void drawScopeBadge(GuiGraphics graphics, Font font, String text, int x, int y) {
        int w = font.width(text) + 4;
        graphics.fill(x, y, x + w, y + 10, 0xB0001008);
        graphics.renderOutline(x, y, w, 10, COLOR_TICK);
        graphics.drawString(font, text, x + 2, y + 1, COLOR_VALUE, true);
    }

    /**
     * Labels the quarter range lines in kilometres with one decimal, with "0" at the bottom: a
     * range of 8000 gives 2.0, 4.0 and 6.0.
     */
    private static void drawBscopeRangeLadder(GuiGraphics graphics, Font font,
                                              int right, int bottom, int h) {
        for (int r = 1; r <= 3; r++) {
            int ry = bottom - r * h / 4;
            String rk = format1(FWClientHooks.range * r / 4.0 / 1000.0);
            graphics.fill(right - 7, ry, right - 3, ry + 1, COLOR_TICK);
            graphics.drawString(font, rk, right - 3 - font.width(rk), ry + 2,
                    COLOR_MUTED, true);
        }
        String zero = "0";
        graphics.drawString(font, zero, right - 3 - font.width(zero), bottom - 11,
                COLOR_MUTED, true);
    }

    /**
     * Draws a vertical scale for ±60 degrees on the left strip, a box marking the scan height, and
     * a marker for the player's view pitch.
     */
    private static void drawBscopeElevation(GuiGraphics graphics, Font font, Player player,
                                            int cardX, int y, int h, double halfDeg) {

        int scaleX = cardX + 12 - 4;
        int bottom = y + h;
        graphics.fill(scaleX, y, scaleX + 1, bottom, COLOR_GRID);
        // Ticks every 30 degrees, with the zero tick 7 pixels long and the others 4.
        for (int deg = -60; deg <= 60; deg += 30) {
            int ey = elevationY(deg, y, h);
            int len = deg == 0 ? 7 : 4;
            graphics.fill(scaleX - len, ey, scaleX + 1, ey + 1, COLOR_TICK);
        }

        // The box spans the half angle clamped to 5..60 degrees, and its height is kept at 3
        // pixels or more.
        double shown = Mth.clamp(halfDeg, 5.0, 60.0);
        int limitTop = elevationY(shown, y, h);
        int limitBottom = elevationY(-shown, y, h);
        graphics.renderOutline(cardX + 2, limitTop, 6, Math.max(3, limitBottom - limitTop), COLOR_RING);

        // Pitch comes from the look vector's vertical component through asin, clamped first so
        // rounding cannot push it outside -1..1.
        double pitch = Math.toDegrees(Math.asin(Mth.clamp(
                player.getLookAngle().y, -1.0, 1.0)));
        // The marker uses the negated pitch clamped to ±60: a look vector with y = 0.5 gives 30,
        // and -30 maps three quarters of the way down.
        int pitchY = elevationY(Mth.clamp(-pitch, -60.0, 60.0), y, h);
        graphics.fill(scaleX - 2, pitchY - 1, scaleX + 3, pitchY + 2, COLOR_VALUE);

        graphics.drawString(font, "EL", cardX + 2, y - 10, COLOR_MUTED, true);
    }

    /**
     * Maps +60 degrees to topY, 0 to the middle and -60 to the bottom; values outside ±60 are
     * clamped to the ends.
     */
    private static int elevationY(double degrees, int topY, int height) {

        double f = (60.0 - degrees) / 120.0;
        return topY + (int) Math.round(Mth.clamp(f, 0.0, 1.0) * height);
    }

    /**
     * Ownship mark at bottom centre: a 5-pixel stem, a 9-pixel wing bar and a 5-pixel tail bar.
     */
    private static void drawBscopeOwnship(GuiGraphics graphics, int cx, int bottom) {

        int tipY = bottom - 5;
        graphics.fill(cx, tipY - 4, cx + 1, tipY + 1, COLOR_VALUE);

        graphics.fill(cx - 4, tipY, cx + 5, tipY + 1, COLOR_VALUE);

        graphics.fill(cx - 2, tipY + 1, cx + 3, tipY + 2, COLOR_VALUE);
    }

    private static void drawScanLine(GuiGraphics graphics, int cx, int cy, int radius,
                                     double halfAngle) {
        // The sweep angle is the phase times the half angle from the boresight; sine moves it
        // sideways and cosine upwards, since screen y grows downwards.
        double a = FWClientHooks.scanLinePhase * halfAngle;
        int endX = cx + (int) Math.round(radius * Math.sin(a));
        int endY = cy - (int) Math.round(radius * Math.cos(a));
        drawLine(graphics, cx, cy, endX, endY, COLOR_VALUE);
    }

    /**
     * Status priority is an incoming missile, then any lock alert, then any other alert as
     * tracking; with none, the plain RWR title is shown muted.
     */
    private static void drawThreatBar(GuiGraphics graphics, Minecraft mc, Font font) {
        int[] box = threatRect();
        int x = box[0], y = box[1];

        List<LockWarningPayload.Threat> threats = FWClientHooks.threats;

        int radius = RWR_ADV_RADIUS;
        int centreX = x + radius + 1;

        int discY = y + 5 + 16;
        int centreY = discY + radius;

        boolean incoming = threatRange >= 0;
        boolean seeking = false;
        boolean locking = false;
        for (LockWarningPayload.Threat t : threats) {
            // Alert value 1 counts as a lock, and any other value counts as tracking.
            if (t.alert() == 1) locking = true;
            else seeking = true;
        }
        Component status;
        int statusColor;
        if (incoming) {
            status = LBL_ENEMY_MISSILE;
            statusColor = COLOR_LOCK;
        } else if (locking) {
            status = LBL_ENEMY_LOCKED;
            statusColor = COLOR_LOCK;
        } else if (seeking) {
            status = LBL_ENEMY_TRACKING;
            statusColor = COLOR_ACQUIRE;
        } else {
            status = null;
            statusColor = COLOR_MUTED;
        }
        // The ring turns red for an incoming missile or a lock; the fill and the inner rings are
        // drawn from it at reduced alpha.
        int ring = (incoming || locking) ? COLOR_LOCK : COLOR_CONTACT;
        fillCircle(graphics, centreX, centreY, radius, withAlpha(COLOR_CONTACT, 0.16f));
        strokeCircle(graphics, centreX, centreY, radius, ring);
        strokeCircle(graphics, centreX, centreY, radius - 6, withAlpha(ring, 0.55f));
        strokeCircle(graphics, centreX, centreY, radius * 2 / 3, withAlpha(ring, 0.3f));

        drawRwrTicks(graphics, centreX, centreY, radius);

        drawAircraftSymbol(graphics, centreX, centreY, COLOR_VALUE);

        for (LockWarningPayload.Threat threat : threats) {
            boolean locked = threat.alert() == 1;
            // Distance up to 500 maps to 32%..100% of the radius, keeping blips clear of the
            // centre symbol: 250 gives 0.66 x 58, about 38 pixels.
            double norm = Mth.clamp(threat.distance() / 500.0, 0.0, 1.0);
            double drawRadius = radius * (0.32 + 0.68 * norm);
            // Bearing is in degrees clockwise from the top of the disc: sine gives x and negated
            // cosine gives y.
            double a = Math.toRadians(threat.bearing());
            int px = centreX + (int) Math.round(drawRadius * Math.sin(a));
            int py = centreY - (int) Math.round(drawRadius * Math.cos(a));

            int blip = locked ? COLOR_LOCK : COLOR_CONTACT;

            // Locking threats get an 80% dashed line to the centre; others get a faint solid one.
            if (locked) {
                drawDashedLine(graphics, centreX, centreY, px, py, withAlpha(COLOR_LOCK, 0.8f));
            } else {
                drawLine(graphics, centreX, centreY, px, py, withAlpha(COLOR_CONTACT, 0.25f));
            }
            strokeCircle(graphics, px, py, 5, blip);
            graphics.fill(px, py, px + 1, py + 1, blip);

            Component label = rwrLabel(threat);
            int tagW = Math.round(font.width(label) * RWR_LABEL_SCALE);
            // Tags go right of blips on the right half and left of those on the left, using the
            // scaled width so the text ends 7 pixels from the blip.
            int tagX = px >= centreX ? px + 7 : px - 7 - tagW;
            drawSmallLabel(graphics, font, label, tagX, py + 1, blip);

            // Locking threats get a second tag 10 pixels below the first.
            if (locked) {
                int trackW = Math.round(font.width(LBL_FW_TRACK) * RWR_LABEL_SCALE);
                int trackX = px >= centreX ? px + 7 : px - 7 - trackW;
                drawSmallLabel(graphics, font, LBL_FW_TRACK, trackX, py + 11, blip);
            }
        }

        // Heading text is centred above the disc.
        int textY = y + 5;
        if (status != null) {
            drawCentered(graphics, font, status, centreX, textY, statusColor);
        } else {
            drawCentered(graphics, font, LBL_RWR, centreX, textY, COLOR_MUTED);
        }
    }

    private static Component rwrLabel(LockWarningPayload.Threat threat) {
        // The translatable flag decides whether the name is a key to translate or literal text;
        // the distance is rounded to a whole number.
        Component name = threat.translatable()
                ? Component.translatable(threat.name()) : Component.literal(threat.name());
        return Component.translatable("hud.flywar.rwr_blip",
                name, Long.toString(Math.round(threat.distance())));
    }

    /**
     * Translating before scaling keeps tagX and tagY as unscaled virtual positions while the text
     * shrinks to RWR_LABEL_SCALE.
     */
    private static void drawSmallLabel(GuiGraphics graphics, Font font, Component text,
                                       int tagX, int tagY, int color) {
        PoseStack ps = graphics.pose();
        ps.pushPose();
        ps.translate(tagX, tagY, 0.0f);
        ps.scale(RWR_LABEL_SCALE, RWR_LABEL_SCALE, 1.0f);
        graphics.drawString(font, text, 0, 0, color, true);
        ps.popPose();
    }

    private static void drawRwrTicks(GuiGraphics graphics, int cx, int cy, int radius) {
        // Twelve ticks at 30-degree steps, each running from 5 to 1 pixel inside the rim.
        for (int i = 0; i < 12; i++) {
            double a = Math.toRadians(i * 30.0);
            double s = Math.sin(a), c = Math.cos(a);
            int outerX = cx + (int) Math.round((radius - 1) * s);
            int outerY = cy - (int) Math.round((radius - 1) * c);
            int innerX = cx + (int) Math.round((radius - 5) * s);
            int innerY = cy - (int) Math.round((radius - 5) * c);
            drawLine(graphics, innerX, innerY, outerX, outerY, COLOR_TICK);
        }
    }

    /**
     * Fuselage, two swept wings and a tail bar around the centre.
     */
    private static void drawAircraftSymbol(GuiGraphics graphics, int cx, int cy, int color) {
        drawLine(graphics, cx, cy - 8, cx, cy + 8, color);
        drawLine(graphics, cx - 9, cy + 2, cx - 2, cy - 3, color);
        drawLine(graphics, cx + 9, cy + 2, cx + 2, cy - 3, color);
        drawLine(graphics, cx - 4, cy + 8, cx + 4, cy + 8, color);
    }

    /**
     * Bresenham line that plots only while (step / 4) is even, giving 4 pixels on and 4 off along
     * the step count; the endpoint is plotted if it falls in an on phase.
     */
    private static void drawDashedLine(GuiGraphics graphics, int x0, int y0,
                                       int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        int step = 0, x = x0, y = y0;
        while (true) {
            // The test runs before the end check, so the first pixel is always plotted.
            if ((step / 4) % 2 == 0) {
                graphics.fill(x, y, x + 1, y + 1, color);
            }
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
            step++;
        }
    }

    /**
     * Sits 48 virtual pixels (38 real) plus 4 above the bottom; a missile warning blinks and is
     * skipped entirely during its off phase.
     */
    private static void drawStatusLine(GuiGraphics graphics, Minecraft mc, Font font) {
        int cx = viewW / 2;
        int y = viewH - (int) Math.round(38.0 / viewScale) - 4;

        Component text;
        int color;

        if (threatRange >= 0) {
            if (!blink(mc, WARN_BLINK_TICKS)) return;
            text = LBL_THREAT;
            color = COLOR_LOCK;
        } else {
            RadarContact target = FWClientHooks.findContact(FWClientHooks.lockTarget);
            // Lock or acquire text needs both a resolvable contact and a state other than SEARCH;
            // otherwise the muted self-homing label is shown.
            if (target != null && FWClientHooks.lockState != LockState.SEARCH) {
                boolean locked = FWClientHooks.lockState == LockState.LOCKED;
                text = Component.translatable(
                        locked ? "hud.flywar.radar.lock" : "hud.flywar.radar.acquiring",
                        target.name(), (int) target.distance());
                color = locked ? COLOR_LOCK : COLOR_ACQUIRE;
            } else {
                text = LBL_SELF_HOMING;
                color = COLOR_MUTED;
            }
        }

        drawStatusBanner(graphics, font, text, cx, y, color);
    }

    /**
     * Centres the text on cx, with a dark box 8 pixels wider each side and one-pixel strips in the
     * text colour along its top and bottom.
     */
    private static void drawStatusBanner(GuiGraphics graphics, Font font, Component text,
                                         int cx, int y, int color) {
        int w = font.width(text);
        int x = cx - w / 2;
        graphics.fill(x - 8, y - 4, x + w + 8, y + 9, COLOR_PANEL_BG);
        graphics.fill(x - 8, y - 4, x + w + 8, y - 3, color);
        graphics.fill(x - 8, y + 8, x + w + 8, y + 9, color);
        graphics.drawString(font, text, x, y, color, true);
    }

    /**
     * Forward follows the nose direction while flight aim is active and the look direction
     * otherwise; right is forward crossed with world up, and up is right crossed with forward.
     */
    private static void resolveCameraBasis(Minecraft mc) {
        // Guarded so that the lock box, designated box and crosshair in one frame all project with
        // the same axes.
        if (cameraBasisValid) return;
        cameraBasisValid = true;

        Vec3 fwd = FWClientEvents.flightAimActive()
                ? Vec3.directionFromRotation(FWClientEvents.nosePitch(), FWClientEvents.noseYaw())
                : mc.player.getLookAngle();
        fwd = fwd.normalize();

        Vec3 right = fwd.cross(new Vec3(0.0, 1.0, 0.0));
        // Looking straight up or down makes the cross product vanish, so world +X stands in for
        // the right axis.
        right = right.lengthSqr() < 1.0e-6
                ? new Vec3(1.0, 0.0, 0.0) : right.normalize();
        cameraForward = fwd;
        cameraRight = right;
        cameraUp = right.cross(fwd).normalize();
    }

    /**
     * Reports true when there is no player; otherwise it reflects whether the selected missile
     * type can lock.
     */
    private static boolean holdingLockableMissile(Minecraft mc) {
        if (mc.player == null) return true;
        return FWClientHooks.selectedType.isLockable();
    }

    /**
     * True only for a selected type whose seeker is RADAR; this switches the scope zoom, hides the
     * seeker reticle and enables range labels on contacts.
     */
    private static boolean holdingBvrMissile(Minecraft mc) {
        if (mc.player == null) return false;
        return FWClientHooks.selectedType.getSeeker() == MissileType.Seeker.RADAR;
    }

    /**
     * Example: a zoom of 1.5 with a radar-seeker missile gives a radius of 84; other missiles
     * always get 56.
     */
    private static int radarRadius() {
        Minecraft mc = Minecraft.getInstance();
        double zoom = holdingBvrMissile(mc) ? FWClientHooks.radarZoom : 1.0;
        return (int) Math.round(RADAR_RADIUS * zoom);
    }

    /**
     * The inner ring's colour follows lock state, and it alternates with a lighter red every 12
     * ticks while locked; the outer ring shows the wide seeker angle.
     */
    private static void drawSeekerReticle(GuiGraphics graphics, Minecraft mc) {
        if (holdingBvrMissile(mc)) return;

        int cx = viewW / 2;
        int cy = viewH / 2;
        int inner = seekerRadius(mc);
        int outer = outerSeekerRadius(mc);
        LockState state = FWClientHooks.lockState;
        boolean lockable = holdingLockableMissile(mc);

        int color = reticleColor();
        if (state == LockState.LOCKED && lockable && blink(mc, 12)) {
            color = COLOR_LOCK_BREATH;
        }

        // Visibility: always while locked or when the missile cannot lock; otherwise it blinks
        // faster (6 ticks) while acquiring than while searching (10).
        int blink = state == LockState.ACQUIRING ? ACQUIRE_BLINK_TICKS : SEARCH_BLINK_TICKS;
        boolean show = state == LockState.LOCKED || !lockable || blink(mc, blink);
        if (!show) return;

        strokeCircle(graphics, cx, cy, outer, COLOR_OUTER_RING);
        strokeCircle(graphics, cx, cy, inner, color);
    }

    /**
     * Projects a box around the locked target only while the state is LOCKED, a target id is set
     * and a matching radar contact exists.
     */
    private static void drawLockBox(GuiGraphics graphics, Minecraft mc, Font font) {
        if (FWClientHooks.lockState != LockState.LOCKED || FWClientHooks.lockTarget == null) {
            return;
        }
        RadarContact contact = FWClientHooks.findContact(FWClientHooks.lockTarget);
        if (contact == null) return;

        resolveCameraBasis(mc);
        double focal = focalLength(mc);

        Entity entity = findEntity(mc, FWClientHooks.lockTarget);
        Vec3 centre;
        double ex, ey, ez;
        // A locally loaded entity gives its real bounding box relative to the eye; otherwise the
        // contact's offset is used with a fixed 0.9 x 1.8 x 0.9 box.
        if (entity != null) {
            AABB box = entity.getBoundingBox();
            Vec3 ec = box.getCenter();
            Vec3 eyeNow = mc.player == null ? Vec3.ZERO : mc.player.getEyePosition();
            centre = ec.subtract(eyeNow);
            ex = box.getXsize() / 2.0;
            ey = box.getYsize() / 2.0;
            ez = box.getZsize() / 2.0;
        } else {
            centre = new Vec3(contact.dx(), contact.dy(), contact.dz());
            ex = 0.45;
            ey = 0.90;
            ez = 0.45;
        }

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        boolean any = false;
        // Bits 0..2 of i pick the sign on each axis, giving all 8 corners; corners are spread
        // along the camera axes, so the box stays square to the view.
        for (int i = 0; i < 8; i++) {
            double sx = (i & 1) == 0 ? -ex : ex;
            double sy = (i & 2) == 0 ? -ey : ey;
            double sz = (i & 4) == 0 ? -ez : ez;
            Vec3 corner = centre.add(cameraRight.scale(sx))
                    .add(cameraUp.scale(sy))
                    .add(cameraForward.scale(sz));
            double forward = corner.dot(cameraForward);
            // Corners at or behind the near plane are skipped; if none remain, nothing is drawn.
            if (forward <= 0.01) continue;

            // Perspective projection: a corner 10 right and 100 ahead with focal 500 lands 50
            // pixels right of centre.
            int px = viewW / 2 + (int) Math.round(corner.dot(cameraRight) / forward * focal);
            int py = viewH / 2 - (int) Math.round(corner.dot(cameraUp) / forward * focal);
            minX = Math.min(minX, px);
            maxX = Math.max(maxX, px);
            minY = Math.min(minY, py);
            maxY = Math.max(maxY, py);
            any = true;
        }
        if (!any) return;

        // Each side is at least 14 pixels, so distant targets still get a visible box.
        int bw = Math.max(maxX - minX, 14);
        int bh = Math.max(maxY - minY, 14);
        int left = minX;
        int top = minY;
        int bottom = top + bh;
        int cx = left + bw / 2;

        graphics.renderOutline(left, top, bw, bh, COLOR_LOCK_BOX);
        drawBoxCorners(graphics, left, top, bw, bh, COLOR_LOCK_BOX);

        int bcy = top + bh / 2;
        // A ring of a quarter of the smaller side, clamped to 5..18 pixels, with a stem from its
        // bottom to the box's bottom edge.
        int ring = Mth.clamp(Math.min(bw, bh) / 4, 5, 18);
        strokeCircle(graphics, cx, bcy, ring, COLOR_LOCK_BOX);
        graphics.fill(cx, bcy + ring, cx + 1, bottom, COLOR_LOCK_BOX);

        // Azimuth uses only horizontal components on the camera axes: 100 ahead and 100 right
        // gives +45.
        double fwd = contact.dx() * cameraForward.x + contact.dz() * cameraForward.z;
        double rgt = contact.dx() * cameraRight.x + contact.dz() * cameraRight.z;
        int azimuth = (int) Math.round(Math.toDegrees(Math.atan2(rgt, fwd)));

        // Range is floored at 1e-4 so a zero offset does not divide by zero.
        double range = Math.max(Math.sqrt(contact.dx() * contact.dx()
                + contact.dy() * contact.dy() + contact.dz() * contact.dz()), 1.0e-4);
        // Example: velocity (0, 0, -2) at offset (0, 0, 100) gives 2; the absolute value drops
        // whether the target is closing or opening.
        int vc = (int) Math.round(Math.abs(
                (contact.vx() * contact.dx() + contact.vy() * contact.dy()
                        + contact.vz() * contact.dz()) / range));

        // Name, azimuth, range and closure are stacked from 46 pixels above the box, 10 apart.
        int by = top - 46;
        drawCentered(graphics, font, Component.literal(contact.name()),
                cx, by, COLOR_LOCK_BOX);
        drawCentered(graphics, font, Component.literal(signed(azimuth) + "\u00b0"),
                cx, by + 10, COLOR_LOCK_BOX);
        drawCentered(graphics, font, Component.translatable(
                        "hud.flywar.reticle.range", formatKilometres(contact.distance())),
                cx, by + 20, COLOR_LOCK_BOX);
        drawCentered(graphics, font, Component.translatable(
                        "hud.flywar.lock.closing", vc),
                cx, by + 30, COLOR_LOCK_BOX);

        // A relative height below 0.5 is omitted; otherwise above or below is shown in kilometres
        // under the box.
        if (Math.abs(contact.dy()) >= 0.5) {
            Component rel = Component.translatable(
                    contact.dy() > 0 ? "hud.flywar.fw.above" : "hud.flywar.fw.below",
                    formatKilometres(Math.abs(contact.dy())));
            drawCentered(graphics, font, rel, cx, bottom + 4, COLOR_LOCK_BOX);
        }
    }

    /**
     * Draws a fixed 44-pixel box at the designated target's projected point, skipped when there is
     * no target, no resolved position, or the point is behind the camera.
     */
    private static void drawDesignatedBox(GuiGraphics graphics, Minecraft mc, Font font) {
        if (!FWClientTargetDesignator.hasTarget()) return;
        Vec3 rel = FWClientTargetDesignator.resolve(mc);
        if (rel == null) return;

        resolveCameraBasis(mc);
        double forward = rel.dot(cameraForward);
        if (forward <= 0.01) return;

        double focal = focalLength(mc);
        int px = viewW / 2 + (int) Math.round(rel.dot(cameraRight) / forward * focal);
        int py = viewH / 2 - (int) Math.round(rel.dot(cameraUp) / forward * focal);

        // A stale designation keeps its box but is drawn muted rather than red.
        int color = FWClientTargetDesignator.stale() ? COLOR_MUTED : COLOR_LOCK;

        int half = 22;

        // The box is clamped inside the margins; the inner max keeps the upper bound from falling
        // below MARGIN on very small views.
        int left = Mth.clamp(px - half, MARGIN, Math.max(MARGIN, viewW - MARGIN - half * 2));
        int top = Mth.clamp(py - half, MARGIN, Math.max(MARGIN, viewH - MARGIN - half * 2));

        graphics.renderOutline(left, top, half * 2, half * 2, color);
        drawBoxCorners(graphics, left, top, half * 2, half * 2, color);

        int cx = left + half;
        drawCentered(graphics, font, Component.translatable(
                        "hud.flywar.designated", FWClientTargetDesignator.name()),
                cx, top - 13, color);
        drawCentered(graphics, font, Component.translatable(
                        "hud.flywar.reticle.range",
                        formatKilometres(FWClientTargetDesignator.distance())),
                cx, top + half * 2 + 3, color);
    }

    /**
     * Drawn only while elytra-gliding or ability-flying: a fixed nose mark at centre and a
     * mouse-aim mark at the projection of the look vector.
     */
    private static void drawFlightCrosshair(GuiGraphics graphics, Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || (!player.isFallFlying() && !player.getAbilities().flying)) return;

        int cx = viewW / 2;
        int cy = viewH / 2;

        resolveCameraBasis(mc);
        double focal = focalLength(mc);
        Vec3 mouseAim = player.getLookAngle();
        int ax = cx, ay = cy;
        double fwd = mouseAim.dot(cameraForward);
        // The look direction is projected only when it is well in front of the camera; otherwise
        // the aim mark stays on the nose.
        if (fwd > 0.05) {
            ax = cx + (int) Math.round(mouseAim.dot(cameraRight) / fwd * focal);
            ay = cy - (int) Math.round(mouseAim.dot(cameraUp) / fwd * focal);
        }

        strokeCircle(graphics, cx, cy, 7, COLOR_NOSE);
        graphics.fill(cx - 10, cy, cx - 3, cy + 1, COLOR_NOSE);
        graphics.fill(cx + 3, cy, cx + 10, cy + 1, COLOR_NOSE);
        graphics.fill(cx, cy - 10, cx + 1, cy - 3, COLOR_NOSE);
        graphics.fill(cx, cy + 3, cx + 1, cy + 10, COLOR_NOSE);
        // The connecting line is drawn only when the two marks are more than 2 pixels apart on
        // either axis.
        if (Math.abs(ax - cx) > 2 || Math.abs(ay - cy) > 2) {
            drawLine(graphics, cx, cy, ax, ay, COLOR_MOUSE_AIM);
        }
        strokeCircle(graphics, ax, ay, 5, COLOR_MOUSE_AIM);
        graphics.fill(ax - 9, ay, ax - 4, ay + 1, COLOR_MOUSE_AIM);
        graphics.fill(ax + 4, ay, ax + 9, ay + 1, COLOR_MOUSE_AIM);
    }

    /**
     * Corner brackets drawn inside the box: 9-pixel arms, 2 pixels thick.
     */
    private static void drawBoxCorners(GuiGraphics graphics, int left, int top,
                                       int width, int height, int color) {
        int arm = 9;
        int t = 2;
        int right = left + width;
        int bottom = top + height;
        graphics.fill(left, top, left + arm, top + t, color);
        graphics.fill(left, top, left + t, top + arm, color);
        graphics.fill(right - arm, top, right, top + t, color);
        graphics.fill(right - t, top, right, top + arm, color);
        graphics.fill(left, bottom - t, left + arm, bottom, color);
        graphics.fill(left, bottom - arm, left + t, bottom, color);
        graphics.fill(right - arm, bottom - t, right, bottom, color);
        graphics.fill(right - t, bottom - arm, right, bottom, color);
    }

    /**
     * Places contacts in a horizontal frame from the player's look direction, not the camera
     * basis, and fades swept contacts by the ticks since the sweep last crossed them.
     */
    private static void drawContacts(GuiGraphics graphics, Player player, Font font,
                                     int cx, int cy, int radius, boolean bscope) {
        Vec3 look = player.getLookAngle();
        double lxz = Math.sqrt(look.x * look.x + look.z * look.z);
        // Looking straight up or down has no horizontal heading, so forward falls back to +Z.
        double fwdX = lxz < 1.0e-4 ? 0.0 : look.x / lxz;
        double fwdZ = lxz < 1.0e-4 ? 1.0 : look.z / lxz;

        // Right is forward turned 90 degrees: forward (0, 1) gives right (-1, 0).
        double rightX = -fwdZ;
        double rightZ = fwdX;

        // Floored at 1 so range normalisation never divides by zero.
        double maxRange = Math.max(FWClientHooks.range, 1.0);

        boolean datalinkLive = FWClientEvents.datalinkReady(player);
        boolean showRangeText = holdingBvrMissile(Minecraft.getInstance());
        // TWS en B-scope: dibuja vectores de velocidad (predicción de posición).
        RadarMode scanModeNow = FWClientHooks.mode == null ? RadarMode.SRC : FWClientHooks.mode;
        boolean predictVectors = scanModeNow == RadarMode.TWS;

        double scanHalf = Math.toRadians(
                Mth.clamp(FWClientHooks.effectiveScanAngleDeg() / 2.0, 1.0, 90.0));
        // The bearings swept since the previous phase form a window; any contact inside it this
        // frame counts as just detected.
        double sweepBearing = FWClientHooks.scanLinePhase * scanHalf;
        double prevBearing = FWClientHooks.scanLinePrevPhase * scanHalf;
        double loBearing = Math.min(sweepBearing, prevBearing);
        double hiBearing = Math.max(sweepBearing, prevBearing);
        // Fade runs over one scan interval: 10 ticks into a 40-tick interval leaves 0.75.
        int cycle = FWClientHooks.scanIntervalTicks();

        for (RadarContact contact : FWClientHooks.contacts) {
            double fwd = contact.dx() * fwdX + contact.dz() * fwdZ;
            double side = contact.dx() * rightX + contact.dz() * rightZ;

            boolean isLockTarget = FWClientHooks.lockTarget != null
                    && FWClientHooks.lockTarget.equals(contact.id());
            boolean lockedHere = isLockTarget
                    && FWClientHooks.lockState == LockState.LOCKED;
            boolean acquiringHere = isLockTarget
                    && FWClientHooks.lockState == LockState.ACQUIRING;
            boolean datalink = contact.fromDatalink();

            float fade = 1.0f;
            // Lock targets and datalink contacts skip sweep detection and always draw at full
            // strength.
            if (!isLockTarget && !datalink) {
                double bearing = Math.atan2(side, fwd);
                Integer detectedAt = FWClientHooks.contactSweepTick.get(contact.id());
                if (bearing >= loBearing && bearing <= hiBearing) {
                    detectedAt = FWClientHooks.sweepTick;
                    // The detection tick is written back to the shared map, so the fade carries on
                    // in later frames until the next pass.
                    FWClientHooks.contactSweepTick.put(contact.id(), detectedAt);
                }
                // Contacts the sweep has never crossed are not drawn.
                if (detectedAt == null) continue;

                fade = Mth.clamp(1.0f - (float) (FWClientHooks.sweepTick - detectedAt) / cycle, 0.0f, 1.0f);
                if (fade <= 0.0f) continue;
            }

            int px, py;
            double horizontalRange = Math.sqrt(fwd * fwd + side * side);
            if (bscope) {
                double bearing;
                if (horizontalRange < 1.0e-4) {
                    bearing = 0.0;
                } else {
                    bearing = Math.atan2(side, fwd);
                }
                // Bearing is normalised by 90 degrees and clamped, so targets beyond the beam
                // limits are pinned to the scope edges.
                double bearingN = Mth.clamp(bearing / Math.toRadians(90.0), -1.0, 1.0);
                px = cx + (int) Math.round(bearingN * radius);
                // Range fills 2r-2 pixels upwards from the bottom row: at radius 56, half range
                // lands on cy.
                int span = radius * 2 - 2;

                double rangeN = Mth.clamp(horizontalRange / maxRange, 0.0, 1.0);
                py = (cy + radius - 1) - (int) Math.round(rangeN * span);
            } else {
                // Square-root shaping spreads out near contacts: a quarter of full range lands at
                // half the radius, and a zero range sits at the apex.
                double shaped = horizontalRange < 1.0e-4
                        ? 0.0 : rangeShape(Mth.clamp(horizontalRange / maxRange, 0.0, 1.0)) * radius;
                double k = horizontalRange < 1.0e-4 ? 0.0 : shaped / horizontalRange;
                px = (int) Math.round(cx + side * k);
                py = (int) Math.round(cy - fwd * k);
            }

            // Colour priority is locked, then acquiring, then datalink, then plain; the result is
            // faded by the sweep alpha.
            int color = lockedHere
                    ? COLOR_LOCK
                    : acquiringHere ? COLOR_ACQUIRE : (datalink ? COLOR_DATALINK : COLOR_CONTACT);
            color = withAlpha(color, fade);

            // Draws a line and dot where the contact would be after 20 times its velocity, on the
            // B-scope only, for non-datalink contacts in TWS or for the lock target.
            if (bscope && !datalink && (predictVectors || isLockTarget)) {
                double vFwd = contact.vx() * fwdX + contact.vz() * fwdZ;
                double predFwd = fwd + vFwd * 20.0;
                double vSide = contact.vx() * rightX + contact.vz() * rightZ;
                double predSide = side + vSide * 20.0;
                double predHorizontal = Math.sqrt(predFwd * predFwd + predSide * predSide);
                if (predHorizontal > 1.0e-4) {
                    double predBear = Math.atan2(predSide, predFwd);
                    int tx = cx + (int) Math.round(Mth.clamp(predBear / Math.toRadians(90.0), -1.0, 1.0) * radius);
                    double predRange = Mth.clamp(predHorizontal / maxRange, 0.0, 1.0);
                    int span = radius * 2 - 2;
                    int ty = (cy + radius - 1) - (int) Math.round(predRange * span);
                    drawLine(graphics, px, py, tx, ty, withAlpha(color, fade * 0.55f));
                    graphics.fill(tx - 1, ty - 1, tx + 2, ty + 2, withAlpha(color, fade * 0.75f));
                }
                // Altitud numérica: solo el contacto seguido.
                if (isLockTarget) {
                    // Example: a height offset of -3.25 is shown as "-3.3".
                    String alt = (contact.dy() >= 0 ? "+" : "-") + format1(Math.abs(contact.dy()));
                    int altColor = withAlpha(COLOR_MUTED, fade);
                    graphics.drawString(font, alt, px - font.width(alt) - 6, py - 4, altColor, true);
                }
            }

            if (bscope) {
                drawBscopeReturn(graphics, px, py, color,
                        acquiringHere, lockedHere, datalink);
            } else {
                drawContactSymbol(graphics, px, py, color,
                        acquiringHere, lockedHere, datalink);
            }
            // The datalink-ready tag is shown only for datalink contacts not already being
            // acquired or locked, and only while the datalink is ready.
            if (datalink && datalinkLive && !lockedHere && !acquiringHere) {
                graphics.drawString(font, LBL_DATALINK_READY, px + 8, py - 4, color, true);
            }

            if (showRangeText) {
                // The lock target's labels shift colour with lock progress; all others are white,
                // and both fade with the sweep.
                int labelColor = isLockTarget ? lockRampColor(FWClientHooks.lockProgress) : 0xFFFFFFFF;
                labelColor = withAlpha(labelColor, fade);
                graphics.drawString(font, contact.name(), px + 8, py - 15, labelColor, true);
                graphics.drawString(font, formatKilometres(contact.distance()),
                        px + 8, py + 4, labelColor, true);
            }
        }
    }

    /**
     * A 5-pixel halo at 18% alpha and a 3-pixel core; locked adds a box, acquiring adds side bars,
     * and datalink adds a bar above.
     */
    private static void drawBscopeReturn(GuiGraphics graphics, int px, int py, int color,
                                         boolean acquiring, boolean locked, boolean datalink) {

        graphics.fill(px - 2, py - 2, px + 3, py + 3, withAlpha(color, 0.18f));

        graphics.fill(px - 1, py - 1, px + 2, py + 2, color);

        if (locked) {
            graphics.renderOutline(px - 5, py - 5, 11, 11, color);
        } else if (acquiring) {

            graphics.fill(px - 6, py - 4, px - 5, py + 5, color);
            graphics.fill(px + 6, py - 4, px + 7, py + 5, color);
        } else if (datalink) {

            graphics.fill(px - 3, py - 6, px + 4, py - 5, color);
        }
    }

    /**
     * A 7-pixel vertical tick, with the same lock, acquire and datalink decorations as the
     * B-scope, sized for the sector scope.
     */
    private static void drawContactSymbol(GuiGraphics graphics, int px, int py, int color,
                                          boolean acquiring, boolean locked, boolean datalink) {
        graphics.fill(px, py - 3, px + 1, py + 4, color);
        if (locked) {
            graphics.renderOutline(px - 4, py - 4, 9, 9, color);
        } else if (acquiring) {
            graphics.fill(px - 4, py - 4, px - 3, py + 5, color);
            graphics.fill(px + 4, py - 4, px + 5, py + 5, color);
        } else if (datalink) {
            graphics.fill(px - 3, py - 6, px + 4, py - 5, color);
        }
    }

    /**
     * The first half of progress blends white to amber and the second amber to red: 25 gives
     * halfway between white and amber.
     */
    private static int lockRampColor(int pct) {
        float t = Mth.clamp(pct / 100.0f, 0.0f, 1.0f);
        if (t < 0.5f) return lerpColor(0xFFFFFFFF, COLOR_ACQUIRE, t / 0.5f);
        return lerpColor(COLOR_ACQUIRE, COLOR_LOCK, (t - 0.5f) / 0.5f);
    }

    /**
     * Blends each 8-bit channel linearly; the unsigned shift reads alpha without sign extension.
     */
    private static int lerpColor(int a, int b, float t) {
        int aa = Math.round(((a >>> 24) & 0xFF) + (((b >>> 24) & 0xFF) - ((a >>> 24) & 0xFF)) * t);
        int ar = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int ag = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int ab = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (aa << 24) | (ar << 16) | (ag << 8) | ab;
    }

    /**
     * Scales the colour's existing alpha and keeps its RGB: opaque at 0.5 gives alpha 128.
     */
    private static int withAlpha(int color, float factor) {
        int a = Math.round(((color >>> 24) & 0xFF) * Mth.clamp(factor, 0.0f, 1.0f));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Top-left panel, 172 wide and 96 high, enough for eight 10-pixel rows plus padding.
     */
    private static int[] flightPanelRect() {
        int w = 86 * 2;
        int h = 16 + 8 * 10;
        return new int[]{MARGIN, MARGIN, w, h};
    }

    /**
     * Placed 8 pixels below the flight panel, at y = 112 with the default margin; it is 150 wide
     * and 151 high.
     */
    private static int[] threatRect() {
        int size = 118;
        int rwrH = 5 + 16 + size + 10 + 2;
        return new int[]{MARGIN, MARGIN + 8 + flightPanelRect()[3], size + 32, rwrH};
    }

    /**
     * Cards are anchored to the top-right corner; a rectangular card at radius 56 is 132 x 153.
     */
    private static int[] radarRect(int radius) {
        if (FWClientHooks.radarRectangular) {
            int w = 16 + radius * 2 + 4;
            int h = 24 + radius * 2 + 13 + 4;
            int x = viewW - w - MARGIN;
            int y = MARGIN;
            return new int[]{x, y, w, h};
        }
        // The sector card starts 4 pixels above MARGIN and is radius + 52 high, to fit the header
        // text above and two text rows below the apex.
        int cx = viewW - radius - MARGIN;
        int cy = MARGIN + radius + 20;
        int x = cx - radius - 6;
        int y = cy - radius - 24;
        int w = radius * 2 + 12;
        int h = (cy + 28) - y;
        return new int[]{x, y, w, h};
    }

    private static int[] elementLayoutRect(int w, int h) {
        return flightPanelRect();
    }

    /**
     * Converts real pixels to virtual ones: 56 at scale 0.8 becomes 70.
     */
    private static int fromBottom(double realPixels) {
        return viewH - (int) Math.round(realPixels / viewScale);
    }

    /**
     * True for the first period ticks of every 2 x period cycle: with 4, ticks 0..3 are on and
     * 4..7 off.
     */
    private static boolean blink(Minecraft mc, int period) {
        return (mc.gui.getGuiTicks() / period) % 2 == 0;
    }

    private static int reticleColor() {
        return switch (FWClientHooks.lockState) {
            case LOCKED -> COLOR_LOCK;
            case ACQUIRING -> COLOR_ACQUIRE;
            default -> COLOR_SEARCH;
        };
    }

    /**
     * Turns the seeker cone angle into a screen radius: tan(angle) times focal length, clamped to
     * 14..140.
     */
    private static int seekerRadius(Minecraft mc) {
        double radius = Math.tan(Math.toRadians(RadarManager.SEEKER_ANGLE)) * focalLength(mc);
        return (int) Mth.clamp(radius, MIN_RETICLE_RADIUS, MAX_RETICLE_RADIUS);
    }

    private static int outerSeekerRadius(Minecraft mc) {
        double outer = Math.tan(Math.toRadians(RadarManager.WIDE_SEEKER_ANGLE)) * focalLength(mc);
        int outerPx = (int) Mth.clamp(outer, MIN_RETICLE_RADIUS, MAX_RETICLE_RADIUS);
        // The outer ring is kept at least 4 pixels outside the inner one, even when both clamp to
        // the same limit.
        return Math.max(seekerRadius(mc) + 4, outerPx);
    }

    /**
     * Pixel distance at which half the virtual height covers half the vertical FOV: fov 70 and
     * viewH 600 give about 428.
     */
    private static double focalLength(Minecraft mc) {
        int gt = mc.gui.getGuiTicks();
        if (gt != focalCacheTick) {
            focalCacheTick = gt;
            double fovDeg = mc.options.fov().get();
            double halfTan = Math.tan(Math.toRadians(fovDeg) / 2.0);
            // The tangent is floored so a near-zero FOV cannot divide by zero.
            if (halfTan < 1.0e-4) halfTan = 1.0e-4;
            focalCache = (viewH / 2.0) / halfTan;
        }
        return focalCache;
    }

    private static int groundHeight(Minecraft mc, Player player) {
        // Without a level, the player's own height is used, so height above ground reads 0.
        if (mc.level == null) return Mth.floor(player.getY());
        return mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.floor(player.getX()), Mth.floor(player.getZ()));
    }

    /**
     * Counts only missiles of the selected type, across the main inventory list and the offhand
     * stack.
     */
    private static int selectedMissileCount(Minecraft mc) {
        MissileType selected = FWClientHooks.selectedType;
        int count = 0;
        for (ItemStack stack : mc.player.getInventory().items) {
            if (stack.getItem() instanceof MissileItem item
                    && item.getMissileType() == selected) {
                count += stack.getCount();
            }
        }
        if (mc.player.getOffhandItem().getItem() instanceof MissileItem item
                && item.getMissileType() == selected) {
            count += mc.player.getOffhandItem().getCount();
        }
        return count;
    }

    /**
     * Counts every missile item regardless of type, across the main inventory list and the offhand
     * stack.
     */
    private static int reserveMissiles(Minecraft mc) {
        int count = 0;
        for (ItemStack stack : mc.player.getInventory().items) {
            if (stack.getItem() instanceof MissileItem) count += stack.getCount();
        }
        if (mc.player.getOffhandItem().getItem() instanceof MissileItem) {
            count += mc.player.getOffhandItem().getCount();
        }
        return count;
    }

    /**
     * Distance from the player's position to the nearest hostile missile, or -1 with no level, no
     * player or no threat; repeated calls in one GUI tick return the memo.
     */
    public static double nearestThreatRange(Minecraft mc) {
        if (mc.level == null || mc.player == null) return -1.0;

        int gt = mc.gui.getGuiTicks();
        if (gt == threatScanTick) return threatScanRange;

        MissileEntity threat = nearestThreat(mc);
        threatScanTick = gt;
        // The tick is recorded before the result, so a tick with no threat is cached as -1 as
        // well.
        threatScanRange = threat == null ? -1.0 : mc.player.position().distanceTo(threat.position());
        return threatScanRange;
    }

    /**
     * Not memoised: each call rescans, and threatClock and threatVertical each run their own scan.
     */
    @Nullable
    public static MissileEntity nearestThreat(Minecraft mc) {
        if (mc.level == null || mc.player == null) return null;
        UUID self = mc.player.getUUID();
        Vec3 pos = mc.player.position();

        // The bounding box inflated on every axis makes a cube, so missiles up to the cube's
        // corners are included.
        AABB box = mc.player.getBoundingBox().inflate(THREAT_RANGE);
        List<MissileEntity> missiles = mc.level.getEntitiesOfClass(MissileEntity.class, box);
        MissileEntity best = null;
        double bestDist = -1.0;
        for (MissileEntity m : missiles) {
            // Dead missiles and the player's own are skipped; a missile with no owner id never
            // equals the player's id, so it counts as a threat.
            if (!m.isAlive() || self.equals(m.getOwnerUuid())) continue;
            double dx = m.getX() - pos.x, dy = m.getY() - pos.y, dz = m.getZ() - pos.z;
            double d = dx * dx + dy * dy + dz * dz;
            // Compares squared distances, and the strict test keeps the first missile found on a
            // tie.
            if (bestDist < 0 || d < bestDist) {
                bestDist = d;
                best = m;
            }
        }
        return best;
    }

    /**
     * Direction to the nearest threat on a 12-hour clock relative to the player's yaw: 0 with no
     * threat, and 12 ahead or when it is straight above or below.
     */
    public static int threatClock(Minecraft mc) {
        MissileEntity threat = nearestThreat(mc);
        if (threat == null || mc.player == null) return 0;

        Vec3 to = threat.position().subtract(mc.player.position());
        if (to.x * to.x + to.z * to.z < 1.0e-6) return 12;

        double targetYaw = Math.toDegrees(Math.atan2(-to.x, to.z));
        // The heading difference is wrapped to -180..180 before being divided into 30-degree
        // hours.
        double rel = Mth.wrapDegrees((float) (targetYaw - mc.player.getYRot()));

        int clock = (int) Math.round(rel / 30.0);
        // Folds negative hours into 0..11: -3 (90 degrees left) becomes 9, and 0 is then reported
        // as 12.
        clock = (clock % 12 + 12) % 12;
        return clock == 0 ? 12 : clock;
    }

    /**
     * Returns 1 when the nearest threat's pitch is more than 8 degrees above the view pitch, -1
     * when more than 8 below, and 0 otherwise or with no threat.
     */
    public static int threatVertical(Minecraft mc) {
        MissileEntity threat = nearestThreat(mc);
        if (threat == null || mc.player == null) return 0;
        Vec3 to = threat.position().subtract(mc.player.position());
        if (to.lengthSqr() < 1.0e-6) return 0;

        double horizontal = Math.sqrt(to.x * to.x + to.z * to.z);
        double contactPitch = Math.toDegrees(Math.atan2(to.y, horizontal));
        double lookPitch = Math.toDegrees(Math.asin(Mth.clamp(
                mc.player.getViewVector(1.0f).y, -1.0, 1.0)));

        double diff = contactPitch - lookPitch;
        if (diff > THREAT_VERTICAL_ANGLE) return 1;
        if (diff < -THREAT_VERTICAL_ANGLE) return -1;
        return 0;
    }

    /**
     * Looks for the locked target among loaded players first, then any entity within a box around
     * the player; the result, including a miss, is cached for the GUI tick.
     */
    @Nullable
    private static Entity findEntity(Minecraft mc, UUID id) {
        int gt = mc.gui.getGuiTicks();
        if (gt == lockEntityTick && id.equals(lockEntityId)) return lockEntity;

        lockEntityTick = gt;
        lockEntityId = id;
        lockEntity = null;
        if (mc.level == null || mc.player == null) return null;

        for (Player player : mc.level.players()) {
            if (player.getUUID().equals(id)) {
                lockEntity = player;
                return lockEntity;
            }
        }

        // The search distance follows the radar range clamped to 64..512: a range of 2000 searches
        // 512.
        double searchRange = Math.min(Math.max(FWClientHooks.range, 64.0), 512.0);
        for (Entity entity : mc.level.getEntitiesOfClass(Entity.class,
                mc.player.getBoundingBox().inflate(searchRange))) {
            if (entity.getUUID().equals(id)) {
                lockEntity = entity;
                return lockEntity;
            }
        }
        return null;
    }

    /**
     * Zero and positive values get an explicit plus sign.
     */
    private static String signed(long value) {
        return value >= 0 ? "+" + value : Long.toString(value);
    }

    private static double rangeShape(double f) {
        return Math.sqrt(f);
    }

    /**
     * Metres to kilometres with two decimals: 1234 gives "1.23".
     */
    private static String formatKilometres(double metres) {
        return format2(metres / 1000.0);
    }

    private static String format2(double value) {
        return formatFixed(value, 2, 100L);
    }

    private static String format1(double value) {
        return formatFixed(value, 1, 10L);
    }

    /**
     * Builds fixed decimals by hand from a rounded scaled integer, so no locale affects the
     * output; NaN and infinities fall back to Double.toString.
     */
    private static String formatFixed(double value, int decimals, long scale) {
        if (!Double.isFinite(value)) return Double.toString(value);
        boolean negative = value < 0.0;
        // Example: 3.05 at scale 100 becomes 305, split into whole 3 and fraction 05.
        long scaled = Math.round(Math.abs(value) * scale);
        long whole = scaled / scale;
        long frac = scaled % scale;
        StringBuilder sb = new StringBuilder(decimals + 6);
        // A negative value that rounds to zero gets no minus sign: -0.004 gives "0.00".
        if (negative && scaled != 0L) sb.append('-');
        sb.append(whole).append('.');
        // Writes the fraction digit by digit from the highest place, keeping leading zeros: a
        // fraction of 5 at scale 100 becomes "05".
        for (long p = scale / 10L; p > 0L; p /= 10L) {
            sb.append((char) ('0' + (frac / p % 10L)));
        }
        return sb.toString();
    }

    private static void drawGlassPanel(GuiGraphics graphics, int x, int y,
                                       int w, int h) {
        graphics.fill(x, y, x + w, y + h, COLOR_GLASS_BG);
        graphics.renderOutline(x, y, w, h, COLOR_PANEL_BORDER);
    }

    /**
     * Integer Bresenham line with both endpoints included, one 1-pixel fill per step.
     */
    private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1,
                                 int color) {
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        int x = x0, y = y0;
        while (true) {
            graphics.fill(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) break;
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

    private static void drawCentered(GuiGraphics graphics, Font font, Component text,
                                     int cx, int y, int color) {
        graphics.drawString(font, text, cx - font.width(text) / 2, y, color, true);
    }

    /**
     * Fills each row above the apex with the part that is inside both the circle and the V of
     * ±halfAngle, up to a full half-disc at 90 degrees.
     */
    private static void fillSector(GuiGraphics graphics, int cx, int cy, int radius,
                                   double halfAngle, int color) {
        int r2 = radius * radius;
        double slope = Math.tan(halfAngle);
        // tan of 90 degrees in doubles is huge rather than infinite, so a threshold picks the full
        // half-disc case.
        boolean fullHalfDisc = slope >= 1.0e9;
        for (int dy = -radius; dy <= 0; dy++) {
            int above = -dy;
            int span = (int) Math.sqrt(r2 - dy * dy);
            int innerX;
            if (fullHalfDisc) {
                innerX = span;
            } else {
                // The V's half-width grows with tan(halfAngle): at 45 degrees a row 10 above the
                // apex extends 10 pixels each side.
                innerX = (int) Math.floor(above * slope);
                if (innerX > span) innerX = span;
            }
            graphics.fill(cx - innerX, cy + dy, cx + innerX + 1, cy + dy + 1, color);
        }
    }

    private static void strokeArc(GuiGraphics graphics, int cx, int cy, int radius,
                                  double halfAngle, int color) {
        // At least 24 samples, or 4 per pixel of radius, so larger arcs stay unbroken.
        int steps = Math.max(24, radius * 4);
        double delta = 2.0 * halfAngle / steps;

        double dC = Math.cos(delta), dS = Math.sin(delta);

        // Starts at -halfAngle and takes steps + 1 samples, so both arc ends are drawn.
        double s = Math.sin(-halfAngle), c = Math.cos(-halfAngle);
        for (int i = 0; i <= steps; i++) {
            int x = cx + (int) Math.round(radius * s);
            int y = cy - (int) Math.round(radius * c);
            graphics.fill(x, y, x + 1, y + 1, color);

            // Advances the angle by delta with the angle-addition formulas rather than calling sin
            // and cos per sample.
            double ns = s * dC + c * dS;
            c = c * dC - s * dS;
            s = ns;
        }
    }

    private static void strokeSectorEdges(GuiGraphics graphics, int cx, int cy, int radius,
                                          double halfAngle, int color) {
        // One pixel per unit of radius along each of the two rays at ±halfAngle from the apex.
        double s = Math.sin(halfAngle), c = Math.cos(halfAngle);
        for (int t = 0; t <= radius; t++) {
            int dxOff = (int) Math.round(t * s);
            int dyOff = (int) Math.round(t * c);
            graphics.fill(cx + dxOff, cy - dyOff, cx + dxOff + 1, cy - dyOff + 1, color);
            graphics.fill(cx - dxOff, cy - dyOff, cx - dxOff + 1, cy - dyOff + 1, color);
        }
    }

    /**
     * Plots sample points on a full circle with the same incremental rotation as strokeArc; steps
     * scale with the radius.
     */
    private static void strokeCircle(GuiGraphics graphics, int cx, int cy, int radius,
                                     int color) {
        int steps = Math.max(24, radius * 4);
        double delta = 2.0 * Math.PI / steps;
        double dC = Math.cos(delta), dS = Math.sin(delta);
        double c = 1.0, s = 0.0;
        for (int i = 0; i < steps; i++) {
            int x = cx + (int) Math.round(radius * c);
            int y = cy + (int) Math.round(radius * s);
            graphics.fill(x, y, x + 1, y + 1, color);

            double ns = s * dC + c * dS;
            c = c * dC - s * dS;
            s = ns;
        }
    }

    /**
     * Fills the circle one row at a time, with each row's half-width from the circle equation.
     */
    private static void fillCircle(GuiGraphics graphics, int cx, int cy, int radius,
                                   int color) {
        int r2 = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            int span = (int) Math.sqrt(r2 - dy * dy);
            graphics.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }

    private static void drawBearingSpokes(GuiGraphics graphics, int cx, int cy,
                                          int radius, double halfAngle) {
        for (int i = 0; i < SPOKE_DEG.length; i++) {
            // Spokes outside the current scan limits are skipped, so a narrow scan shows only the
            // centre spoke.
            if (Math.abs(SPOKE_RAD[i]) > halfAngle) continue;
            int ex = cx + (int) Math.round(radius * SPOKE_SIN[i]);
            int ey = cy - (int) Math.round(radius * SPOKE_COS[i]);
            drawLine(graphics, cx, cy, ex, ey, COLOR_GRID_FAINT);
        }
    }

    /**
     * Thirteen evenly spaced 4-pixel ticks pointing inwards from the rim, covering both scan
     * edges.
     */
    private static void drawRangeTicks(GuiGraphics graphics, int cx, int cy, int radius,
                                       double halfAngle) {
        int steps = 12;
        int tickLen = 4;

        int ringR = radius - tickLen;
        double delta = 2.0 * halfAngle / steps;
        double dC = Math.cos(delta), dS = Math.sin(delta);
        double s = Math.sin(-halfAngle), c = Math.cos(-halfAngle);
        for (int i = 0; i <= steps; i++) {

            int ox = cx + (int) Math.round(radius * s);
            int oy = cy - (int) Math.round(radius * c);
            int ix = cx + (int) Math.round(ringR * s);
            int iy = cy - (int) Math.round(ringR * c);
            drawLine(graphics, ix, iy, ox, oy, COLOR_TICK);
            double ns = s * dC + c * dS;
            c = c * dC - s * dS;
            s = ns;
        }
    }
}
