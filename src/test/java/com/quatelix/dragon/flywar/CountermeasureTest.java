/*
 * Exercises chaff and flare countermeasures and the G-overload model end to end through Host,
 * which runs a server with one client, joins players, presses keys and advances ticks. Each test
 * gets a fresh Host and reads results from the synced FWClientHooks state, the client chat list
 * and the strings the server level records for particles, sounds and explosions. The client reads
 * a key press and the server handles it on a later tick, so most presses are followed by tick(2).
 * The common config text is saved before each test and written back after it, so setConfig edits
 * stay inside one test.
 */
package com.quatelix.dragon.flywar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class CountermeasureTest {
    /**
     * Common config file in the game directory, which setConfig rewrites by plain text
     * replacement.
     */
    private final Path config = FMLPaths.GAMEDIR.get().resolve("config/flywar-common.toml");
    /**
     * Live reference to the client's chat list; tests read its last entries to check the feedback
     * a key or item use produced.
     */
    private final List<String> messages = Minecraft.getInstance().gui.messages;
    private Host host;
    private ServerPlayer pilot;
    /**
     * Config text as it stood before the test, captured in start and written back in
     * restoreConfig.
     */
    private String original;

    @BeforeEach
    void start() throws Exception {
        host = Host.start();
        pilot = host.join("Pilot");
        original = Files.readString(config);
    }

    @AfterEach
    void restoreConfig() throws Exception {
        // Writing the text back is not enough on its own; reloadConfigs makes the running host
        // read it again, so the next test starts from the saved settings.
        Files.writeString(config, original);
        host.reloadConfigs();
    }

    /**
     * Replaces text in the saved original rather than the current file, so successive calls do not
     * stack; if from is absent, the file is written unchanged.
     */
    private void setConfig(String from, String to) throws Exception {
        Files.writeString(config, original.replace(from, to));
        host.reloadConfigs();
    }

    /** A tight circle (radius 6, 30 degrees a tick) flown by the client, tick by tick. */
    private void turn(int ticks) {
        LocalPlayer p = host.client();
        // The centre lies 6 blocks toward -z, so angle 0 gives centre plus (0, 0, 6), which is the
        // starting position, and the circle passes through where the client starts.
        Vec3 centre = p.position().subtract(0, 0, 6);
        // Starting at i = 1, the first step is 30 degrees, an offset of (3, 0, about 5.2) from the
        // centre; each tick moves about 3.1 blocks along the chord.
        for (int i = 1; i <= ticks; i++) {
            double a = Math.toRadians(30 * i);
            p.setPos(centre.add(6 * Math.sin(a), 0, 6 * Math.cos(a)));
            // Yaw turns 30 degrees a tick along with the position, so heading and path curve
            // together.
            p.setYRot(-30F * i);
            host.tick(1);
        }
    }

    @Test
    void chaffAndFlareKeysReleaseCloudsFromInventoryAndOffhandAndSyncCounts() {
        // addItem puts the firework star in the first empty main slot and the flare powder goes in
        // the offhand, so the two keys draw from different places.
        pilot.addItem(new ItemStack(Items.FIREWORK_STAR));
        pilot.getInventory().offhand.set(0, new ItemStack(FWItems.FLARE_POWDER.get()));
        host.press("key.flywar.chaff");
        host.tick(2);
        assertEquals("Chaff released", messages.get(messages.size() - 1));
        assertEquals(1, FWClientHooks.chaff);
        assertTrue(pilot.getInventory().items.stream().allMatch(ItemStack::isEmpty));
        // A chaff release is expected to record 40 cloud particles and the firework blast sound;
        // the recorded list is shown if the check fails.
        assertTrue(pilot.serverLevel().recorded.containsAll(List.of("particle " + ParticleTypes.CLOUD + " x40",
                "sound minecraft:entity.firework_rocket.blast")), pilot.serverLevel().recorded.toString());

        // Five idle ticks keep the next press clear of the release cooldown tested below.
        host.tick(5);
        host.press("key.flywar.flare");
        host.tick(2);
        assertEquals("Flare released", messages.get(messages.size() - 1));
        assertEquals(1, FWClientHooks.flares);
        assertTrue(pilot.getOffhandItem().isEmpty());
        assertTrue(pilot.serverLevel().recorded.contains("particle " + ParticleTypes.FLAME + " x26"));

        // With both items used up, each key is expected to answer with its own empty message, in
        // press order.
        host.tick(5);
        host.press("key.flywar.chaff");
        host.tick(5);
        host.press("key.flywar.flare");
        host.tick(2);
        assertEquals(List.of("No chaff", "No flare"), messages.subList(messages.size() - 2, messages.size()));
    }

    @Test
    void cooldownCapExpiryAndDisabledConfigLimitReleases() throws Exception {
        pilot.addItem(new ItemStack(Items.FIREWORK_STAR, 64));
        // Two presses handled in the same ticks: only the first releases, because the second falls
        // inside the cooldown.
        host.press("key.flywar.chaff");
        host.press("key.flywar.chaff");
        host.tick(2);
        assertEquals(63, pilot.getInventory().items.get(0).getCount(), "second release within the cooldown");
        assertEquals(1, FWClientHooks.chaff);

        // Twenty presses spaced 6 ticks after the first (2 + 4) and 5 ticks apart after that.
        // Nineteen of them release, taking the clouds to 1 + 19 = 20 and the stack to 63 - 19 =
        // 44, and the last press is refused as full.
        for (int i = 0; i < 20; i++) {
            host.tick(i == 0 ? 4 : 5);
            host.press("key.flywar.chaff");
        }
        host.tick(2);
        assertEquals(20, FWClientHooks.chaff);
        assertEquals(44, pilot.getInventory().items.get(0).getCount());
        assertEquals("Chaff full", messages.get(messages.size() - 1));

        host.tick(200);
        assertEquals(0, FWClientHooks.chaff, "clouds expire");

        // With chaff disabled, a press neither spends a star nor adds a cloud.
        setConfig("chaff_enabled = true", "chaff_enabled = false");
        host.press("key.flywar.chaff");
        host.tick(2);
        assertEquals(44, pilot.getInventory().items.get(0).getCount());
        assertEquals(0, FWClientHooks.chaff);
    }

    @Test
    void flareDecoysAnIrMissileWithTheEvadedBannerButNotARadarMissile() throws Exception {
        // Raises the chaff decoy chance to 1.0, yet only a flare is released, and the radar
        // missile must still stay undecoyed.
        setConfig("chaff_decoy_chance = 0.035", "chaff_decoy_chance = 1.0");
        ServerPlayer bandit = host.join("Bandit");
        pilot.addItem(new ItemStack(FWItems.FLARE_POWDER.get()));
        host.press("key.flywar.flare");
        host.tick(2);
        // The client then moves 80 blocks along +z, leaving the flare behind near its release
        // point.
        host.client().setPos(0.5, 64, 80);
        host.tick(1);

        // Both missiles are owned by the bandit and aimed at the pilot's UUID, one with an IR
        // seeker and one with a radar seeker.
        MissileEntity ir = new MissileEntity(pilot.serverLevel(), bandit, pilot.getUUID(), MissileType.AAM_IR);
        MissileEntity radar = new MissileEntity(pilot.serverLevel(), bandit, pilot.getUUID(), MissileType.AAM_BVR);
        for (MissileEntity m : List.of(ir, radar)) {
            // Starting at z 3 and moving +z at 0.5 a tick, they cover 5 blocks in the 10 ticks
            // below, well short of the client at z 80, so both stay alive.
            m.setPos(0.5, 64, 3);
            m.setDeltaMovement(0, 0, 0.5);
            pilot.serverLevel().addFreshEntity(m);
        }
        host.tick(10);
        assertTrue(ir.isDecoyed());
        assertTrue(FWClientHooks.missileEvadedTicks > 0, "missile evaded banner");
        assertFalse(radar.isDecoyed(), "a flare does not decoy a radar seeker");
        assertTrue(radar.isAlive() && ir.isAlive());
    }

    @Test
    void hardTurnPutsPilotOutOfControlFreezingViewAndRefusingKeysAndLaunch() {
        // Flying, with addItem placing the launcher, one AGM and one firework star in slots 0, 1
        // and 2; the later asserts rely on these slots.
        pilot.getAbilities().flying = true;
        pilot.addItem(new ItemStack(FWItems.LAUNCHER.get()));
        pilot.addItem(new ItemStack(FWItems.missileItem(MissileType.AGM)));
        pilot.addItem(new ItemStack(Items.FIREWORK_STAR));
        turn(8);
        assertTrue(FWClientHooks.overloadG > 20, "G " + FWClientHooks.overloadG);
        assertTrue(FWClientHooks.blackout > 0);
        assertTrue(FWClientHooks.outOfControl);

        // The client turns its view 90 degrees, and one tick later it is expected back at the
        // frozen yaw.
        float frozen = host.client().getYRot();
        host.client().setYRot(frozen + 90);
        host.press("key.flywar.chaff");
        host.tick(2);
        assertEquals(frozen, host.client().getYRot(), "view frozen");
        // The star in slot 2 is untouched and the chaff key produces no chat line, while using the
        // launcher is refused with a message and leaves the AGM unspent.
        assertEquals(1, pilot.getInventory().items.get(2).getCount(), "chaff key ignored");
        assertFalse(messages.contains("Out of control"));

        assertEquals(InteractionResult.FAIL, host.useItem());
        assertEquals("Out of control", messages.get(messages.size() - 1));
        assertEquals(1, pilot.getInventory().items.get(1).getCount());
    }

    @Test
    void overloadRecoversAndResetsOnTeleportAndGroundAndSparesCreativePilots() {
        // Creative mode goes through the same turn: overload still builds but control is kept.
        pilot.setGameMode(GameType.CREATIVE);
        pilot.getAbilities().flying = true;
        turn(8);
        assertTrue(FWClientHooks.overloadG > 20);
        assertFalse(FWClientHooks.outOfControl, "creative pilots keep control");

        pilot.setGameMode(GameType.SURVIVAL);
        pilot.getAbilities().flying = true;
        turn(8);
        assertTrue(FWClientHooks.outOfControl);
        // Straight flight at one block a tick along +z, waiting up to 100 ticks for the overload
        // to fall to 10 G or below.
        host.client().setDeltaMovement(new Vec3(0, 0, 1));
        for (int i = 0; i < 100 && FWClientHooks.overloadG > 10; i++) host.tick(1);
        assertFalse(FWClientHooks.outOfControl);
        // Blackout is sampled once control returns. Twenty more ticks must lower it by 20 / 160 =
        // 0.125, a rate at which a blackout of 1.0 clears in 160 ticks, which is 8 s at 20 ticks a
        // second.
        double blackout = FWClientHooks.blackout;
        host.tick(20);
        assertEquals(blackout - 20 / 160.0, FWClientHooks.blackout, 1e-6, "blackout recovers over 8 s");
        host.client().setDeltaMovement(Vec3.ZERO);

        turn(8);
        // A 100-block jump within one tick must count as a teleport, resetting overload to 1 G and
        // blackout to 0.
        host.client().setPos(host.client().position().add(100, 0, 0));
        host.tick(1);
        assertEquals(1.0, FWClientHooks.overloadG, "teleport resets");
        assertEquals(0.0, FWClientHooks.blackout);

        turn(8);
        // Landing: flying is switched off, a stone block is set under the client, and flooring y
        // puts the client on that block's top face.
        pilot.getAbilities().flying = false;
        Vec3 at = host.client().position();
        pilot.serverLevel().setBlock(BlockPos.containing(at.subtract(0, 1, 0)), Blocks.STONE.defaultBlockState(), 3);
        host.client().setPos(at.x, Math.floor(at.y), at.z);
        host.tick(1);
        assertEquals(1.0, FWClientHooks.overloadG, "landing resets");
        assertFalse(FWClientHooks.outOfControl);
    }
}
