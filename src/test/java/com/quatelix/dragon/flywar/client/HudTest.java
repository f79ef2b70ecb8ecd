/*
 * Drives the flight-combat client end to end through a Host harness: start a server with a client,
 * join players, press key mappings, advance ticks and grab the rendered 640x360 HUD as a
 * BufferedImage. Most checks count the pixels of one exact ARGB colour inside a screen rectangle
 * with count, or use sameBox to see whether a rectangle changed between two frames. Client state
 * is also read straight from static fields of FWClientHooks and FWClientTargetDesignator, and from
 * the recorded sound ids and chat lines on Minecraft. Static settings such as radarRectangular and
 * VoxyConfig.CONFIG are written directly, so a test that changes one sets the value it needs again
 * afterwards.
 */
package com.quatelix.dragon.flywar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import me.cortex.voxy.client.config.VoxyConfig;

import org.junit.jupiter.api.Test;

import standin.Host;

class HudTest {
    /**
     * getRGB returns ARGB, so these colours carry full alpha 0xFF; a translucent colour such as
     * 0x993DDC84 only matches when spelled with its own alpha.
     */
    private static final int RING = 0xFF3DDC84, LOCK = 0xFFFF3B30, LOCK_BOX = 0xFF00FF66, WHITE = 0xFFFFFFFF;

    /** Pixels of exactly this colour in the box x0..x1, y0..y1 of the picture. */
    private static int count(BufferedImage img, int rgb, int x0, int y0, int x1, int y1) {
        int n = 0;
        // x1 and y1 are exclusive, so count(img, RING, 520, 0, 640, 135) scans columns 520..639
        // and rows 0..134, which is 120 x 135 = 16200 pixels.
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (img.getRGB(x, y) == rgb) n++;
        return n;
    }

    private static boolean sameBox(BufferedImage a, BufferedImage b, int x0, int y0, int x1, int y1) {
        // Stops at the first differing pixel; true means every pixel in the half-open box matched,
        // which is how a changed text row in the panel is detected.
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    @Test
    void hudDrawsScopePanelAndLockWithRadarOnAndOnlyTheCrosshairWhenOff() {
        Host host = Host.start();
        Minecraft mc = Minecraft.getInstance();
        // Set before the pilot joins so the first frames use the B-scope; it is flipped by the
        // settings screen below and set back to true for the later comparisons.
        FWClientHooks.radarRectangular = true;                     // the client-local display choice: B-scope
        ServerPlayer pilot = host.join("Pilot");
        // 60 blocks along +z from the pilot, which is straight ahead, so its lock box lands in the
        // screen centre.
        host.join("Bandit").setPos(0.5, 64.0, 60.5);
        pilot.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        pilot.getInventory().add(new ItemStack(FWItems.missileItem(MissileType.AAM_IR), 2));
        // The radar module and the two IR missiles above must be in the inventory before the
        // toggle, and the 40 ticks give the lock time to reach LOCKED.
        host.press("key.flywar.toggle_radar");
        host.tick(40);
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        BufferedImage bscope = host.frame();
        assertTrue(count(bscope, RING, 520, 0, 640, 135) > 200);          // B-scope ring and grid
        // Rows 80..134 of the top-right panel separate the two displays: the B-scope draws there,
        // the sector display must leave them empty.
        assertTrue(count(bscope, RING, 520, 80, 640, 135) > 50);
        assertTrue(count(bscope, LOCK, 520, 0, 640, 135) > 5);            // locked contact / TRK badge
        assertTrue(count(bscope, LOCK_BOX, 280, 120, 360, 240) > 20);     // lock box on the bandit ahead
        // The lock marker may be drawn in LOCK or in a second colour, so both counts are summed.
        assertTrue(count(bscope, LOCK, 280, 120, 360, 240) + count(bscope, 0xFFFF8A80, 280, 120, 360, 240) > 20);

        host.press("key.flywar.settings");
        // One tick lets the settings screen open before the clicks, which land on its display
        // toggle and then on Done.
        host.tick(1);
        host.click(320, 189);      // display: rectangular -> sector
        host.click(320, 319);      // done
        assertFalse(FWClientHooks.radarRectangular);
        BufferedImage sector = host.frame();
        assertTrue(count(sector, RING, 520, 0, 640, 80) > 50);
        assertEquals(0, count(sector, RING, 520, 80, 640, 135));
        assertTrue(count(sector, LOCK, 520, 0, 640, 80) > 5);
        // Back to the B-scope so later frames compare against bscope pixel for pixel.
        FWClientHooks.radarRectangular = true;

        // the panel counts every missile carried, not only the selected AAM (IR), and the height over the ground
        pilot.getInventory().add(new ItemStack(FWItems.missileItem(MissileType.AGM), 3));
        host.tick(1);
        // Adding AGM rounds must change the stock row 53..62 of the left panel; if only the
        // selected AAM were counted the row would match bscope and this fails.
        assertFalse(sameBox(bscope, host.frame(), 0, 53, 200, 63));
        // Flag 3 both updates neighbours and sends the change to clients, so the client sees the
        // stone and the height-over-ground row 37..46 changes.
        host.server.overworld().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        host.tick(1);
        assertFalse(sameBox(bscope, host.frame(), 0, 37, 200, 47));

        host.press("key.flywar.toggle_radar");
        host.tick(2);
        BufferedImage off = host.frame();
        // The alpha byte of every pixel must be 0: with the radar off and the pilot not flying,
        // nothing at all is drawn.
        for (int y = 0; y < 360; y++) for (int x = 0; x < 640; x++) assertEquals(0, off.getRGB(x, y) >>> 24);
        pilot.getAbilities().flying = true;
        host.tick(1);
        BufferedImage flying = host.frame();
        assertEquals(0, count(flying, RING, 0, 0, 640, 150));
        // Flying with the radar off draws no radar ring in the top 150 rows, but the white
        // crosshair still appears in the 40 x 40 box around the centre (320, 180).
        assertTrue(count(flying, WHITE, 300, 160, 340, 200) > 10);

        host.press("key.flywar.toggle_radar");
        host.tick(2);
        mc.options.hideGui = true;
        // hideGui must suppress the whole HUD, radar on or not.
        BufferedImage hidden = host.frame();
        mc.options.hideGui = false;
        mc.setScreen(new RadarSettingsScreen());
        GuiGraphics behind = new GuiGraphics(640, 360);
        // With a screen open, posting the render event straight onto a fresh 640x360 GuiGraphics
        // must leave it empty, just as the hidden frame.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(behind));
        mc.screen = null;
        for (BufferedImage img : new BufferedImage[] {hidden, behind.image()})
            for (int y = 0; y < 360; y++) for (int x = 0; x < 640; x++) assertEquals(0, img.getRGB(x, y) >>> 24);
    }

    /** A frame at a gui tick where the blinking warnings show. */
    private static BufferedImage blinkOnFrame(Host host) {
        while (Minecraft.getInstance().gui.getGuiTicks() / 4 % 2 != 0) host.tick(1);
        // The loop waits for an even blink phase: gui tick 6 gives 6 / 4 = 1, odd, so it ticks on;
        // tick 8 gives 2, even, and stops.
        return host.frame();
    }

    /** A bandit 60 blocks ahead, facing the pilot; both carry a radar and have switched it on. */
    private static ServerPlayer headOnRadarBandit(Host host, ServerPlayer pilot) {
        ServerPlayer bandit = host.join("Bandit");
        bandit.setPos(0.5, 64.0, 60.5);
        // Yaw 180 faces -z, back toward the pilot, so both radars point at each other.
        bandit.setYRot(180.0F);
        pilot.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        bandit.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        host.press("key.flywar.toggle_radar");
        // Only the pilot has a client to press keys, so the bandit's radar is switched on through
        // the server API.
        FlyWarApi.toggleRadar(bandit);
        return bandit;
    }

    @Test
    void hudShowsRwrOutOfControlBlackoutAndEvadedBanner() {
        Host host = Host.start();
        ServerPlayer pilot = host.join("Pilot");
        headOnRadarBandit(host, pilot);
        host.tick(40);
        assertEquals(2, FWClientHooks.lockWarning);
        // A blink-on frame is needed because the warning texts checked below only show in that
        // phase.
        BufferedImage img = blinkOnFrame(host);
        assertTrue(count(img, LOCK, 0, 85, 130, 210) > 10);           // RWR disc: locked threat ahead
        assertTrue(count(img, LOCK, 500, 290, 640, 320) > 20);        // "ENEMY LOCK"
        // Baselines: no green in the top-centre banner area and a fully transparent bottom-left
        // corner, both of which change after the overload and evade packets.
        assertEquals(0, count(img, RING, 250, 28, 390, 60));
        assertEquals(0, img.getRGB(5, 350));

        // A 25 G overload packet, with one tick, must bring up the blackout veil and the
        // out-of-control text.
        FWNetwork.sendOverload(pilot, 25.0, 0.6, true);
        FWNetwork.sendMissileEvaded(pilot);
        host.tick(1);
        img = blinkOnFrame(host);
        // The corner holds nothing but the veil, so its pixel is exactly the veil colour: black at
        // alpha 0x96, which is 150 of 255.
        assertEquals(0x96000000, img.getRGB(5, 350));                 // blackout veil
        assertTrue(count(img, LOCK, 250, 200, 390, 216) > 50);        // "OUT OF CONTROL"
        assertTrue(count(img, RING, 250, 28, 390, 60) > 50);          // "MISSILE EVADED"
    }

    @Test
    void voiceAlertsSpeakOnceOnEachEdge() {
        Host host = Host.start();
        List<String> heard = Minecraft.getInstance().getSoundManager().played;
        ServerPlayer pilot = host.join("Pilot");
        ServerPlayer bandit = headOnRadarBandit(host, pilot);
        host.tick(60);
        // After 60 ticks of mutual lock each track and lock call has been spoken exactly once, not
        // once per tick, and nothing else has.
        assertEquals(List.of(0, 1, 1, 1, 1, 0, 0), Stream.of("missile_tone", "rwr_track", "rwr_lock", "own_track",
                "own_lock", "chaff", "overload").map(id -> Collections.frequency(heard, "flywar:voice_" + id)).toList());
        // The track call must come before the lock call.
        assertTrue(heard.indexOf("flywar:voice_rwr_track") < heard.indexOf("flywar:voice_rwr_lock"));

        MissileEntity missile = new MissileEntity(bandit.serverLevel(), bandit, null, MissileType.AAM_IR);
        // With yaw 0 facing +z, -x is the pilot's right, and 30 blocks off the side puts the
        // missile at 3 o'clock.
        missile.setPos(-29.5, 64.0, 0.5);                              // the pilot's right: 3 o'clock
        bandit.serverLevel().addFreshEntity(missile);
        // The firework star is what the chaff key needs in the inventory to fire.
        pilot.getInventory().add(new ItemStack(Items.FIREWORK_STAR));
        host.press("key.flywar.chaff");
        host.tick(3);
        FWNetwork.sendOverload(pilot, 12.0, 0.0, false);
        host.tick(20);
        // The missile tone, clock call, chaff and both overload sounds are each heard once, while
        // the lock calls from before are not repeated.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1), Stream.of("missile_tone", "clock_3", "rwr_lock", "own_lock",
                "chaff", "overload", "overload_tone").map(id -> Collections.frequency(heard, "flywar:voice_" + id)).toList());

        // overload re-arms only once the load has come down to 7.5 G, then after its cooldown
        FWNetwork.sendOverload(pilot, 8.0, 0.0, false);
        // 8 G stays above the 7.5 G re-arm line, so even after 70 ticks the next 12 G spike must
        // stay silent.
        host.tick(70);
        FWNetwork.sendOverload(pilot, 12.0, 0.0, false);
        host.tick(2);
        assertEquals(1, Collections.frequency(heard, "flywar:voice_overload"));
        FWNetwork.sendOverload(pilot, 5.0, 0.0, false);
        host.tick(2);
        FWNetwork.sendOverload(pilot, 12.0, 0.0, false);
        host.tick(2);
        // 5 G drops below the line and re-arms it; the cooldown has already run during the earlier
        // 70 ticks, so 12 G speaks a second time.
        assertEquals(2, Collections.frequency(heard, "flywar:voice_overload"));
    }

    @Test
    void middleMouseDesignatesWhatIsLookedAtAndAgainClearsIt() {
        Host host = Host.start();
        List<String> read = Minecraft.getInstance().gui.messages;
        ServerPlayer pilot = host.join("Pilot");
        ServerPlayer bandit = host.join("Bandit");
        // 10 blocks to the side at 60 ahead is atan(10 / 60), about 9.5 degrees, and +x lies to
        // the left when facing +z.
        bandit.setPos(10.5, 64.0, 60.5);                               // ~10 degrees left of the nose (+x)
        host.press("key.flywar.designate");
        host.tick(1);
        assertEquals("Designated: Bandit", read.get(read.size() - 1));
        BufferedImage img = host.frame();
        // The box is looked for left of the centre column, where the bandit sits.
        assertTrue(count(img, LOCK, 240, 120, 320, 240) > 40);         // the designation box

        host.press("key.flywar.designate");
        host.tick(1);
        assertEquals("Designation cleared", read.get(read.size() - 1));
        // Facing -z puts nobody in view, so designating finds nothing.
        host.client().setYRot(180.0F);
        host.press("key.flywar.designate");
        host.tick(1);
        assertEquals("Nothing to designate", read.get(read.size() - 1));
        host.client().setYRot(0.0F);

        // a radar contact beyond the 256-block player pick
        ServerPlayer far = host.join("Far");
        far.setPos(0.5, 64.0, 400.5);
        // The bandit is moved 200 blocks to the side, out of the line of sight, so only Far can be
        // picked, and only through the radar.
        bandit.setPos(200.5, 64.0, 0.5);
        pilot.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        host.press("key.flywar.toggle_radar");
        // 20 ticks let the radar pick up Far as a contact before designating.
        host.tick(20);
        host.press("key.flywar.designate");
        host.tick(1);
        assertEquals("Designated: Far", read.get(read.size() - 1));

        // the target gone: the box coasts on its last position, muted
        host.press("key.flywar.toggle_radar");
        host.leave(far);
        host.tick(3);
        img = host.frame();
        assertTrue(FWClientTargetDesignator.stale());
        assertEquals(0, count(img, LOCK, 280, 120, 360, 240));
        // The stale box is drawn in a translucent green, alpha 0x99, in place of the LOCK red.
        assertTrue(count(img, 0x993DDC84, 280, 120, 360, 240) > 40);
    }

    @Test
    void flyingRaisesVoxyAndLandingOrLoggingOutRestoresThePlayersValues() {
        VoxyConfig voxy = VoxyConfig.CONFIG;
        LevelRenderer renderer = Minecraft.getInstance().levelRenderer;
        Host host = Host.start();
        // The player's own values, set after Host.start: distance 16 with rendering off.
        voxy.sectionRenderDistance = 16;
        voxy.enableRendering = false;
        ServerPlayer pilot = host.join("Pilot");
        host.tick(2);
        assertEquals(16, voxy.sectionRenderDistance);
        pilot.getAbilities().flying = true;
        host.tick(2);
        assertEquals(40, voxy.sectionRenderDistance);
        assertTrue(voxy.enableRendering);
        // Flying raises the distance to 40, switches rendering on and builds a render system that
        // draws at 40.
        assertEquals(40, renderer.getVoxyRenderSystem().getRenderDistance());
        pilot.getAbilities().flying = false;
        host.tick(2);
        assertEquals(16, voxy.sectionRenderDistance);
        assertFalse(voxy.enableRendering);
        // Landing restores 16 and rendering off, and the render system is gone again because
        // rendering was off before the flight.
        assertEquals(null, renderer.getVoxyRenderSystem());

        // 64 already exceeds 40, so flight must not lower it.
        voxy.sectionRenderDistance = 64;                               // a farther own distance is kept
        voxy.enableRendering = true;
        pilot.getAbilities().flying = true;
        host.tick(2);
        assertEquals(64, voxy.sectionRenderDistance);
        pilot.getAbilities().flying = false;
        host.tick(2);
        assertEquals(64, voxy.sectionRenderDistance);
        assertTrue(voxy.enableRendering && renderer.getVoxyRenderSystem() != null);   // was on: left running
        voxy.sectionRenderDistance = 16;                               // and drawing at its own distance again
        pilot.getAbilities().flying = true;
        host.tick(2);
        pilot.getAbilities().flying = false;
        host.tick(2);
        // After another flight and landing, the running render system is back at the player's own
        // distance of 16.
        assertEquals(16, renderer.getVoxyRenderSystem().getRenderDistance());

        voxy.sectionRenderDistance = 16;
        voxy.enableRendering = false;
        pilot.getAbilities().flying = true;
        host.tick(2);
        assertEquals(40, voxy.sectionRenderDistance);
        host.leave(pilot);
        // Leaving the server while flying restores the player's values at once, with no tick in
        // between.
        assertEquals(16, voxy.sectionRenderDistance);
        assertFalse(voxy.enableRendering);
    }
}
