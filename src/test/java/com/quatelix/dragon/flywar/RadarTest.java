/*
 * Exercises the radar end to end: toggling with a module, which players become contacts by range,
 * cone, line of sight and team, gaining and losing a lock, modes, the settings screen, lock
 * warnings, datalink sharing, login and logout sync, and the public FlyWarApi. Each test first
 * calls pilot, which starts a new Host and joins Pilot, then places other players with bandit. A
 * bandit at x 0.5, z 60.5 lies straight ahead, and x offsets set the angle off boresight. Server
 * state is read from RadarManager, client state from FWClientHooks, and what each player was sent
 * from receivedPayloads.
 */
package com.quatelix.dragon.flywar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.client.RadarSettingsScreen;
import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.combat.RadarContact;
import com.quatelix.dragon.flywar.combat.RadarData;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.combat.RadarMode;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.LockWarningPayload;
import com.quatelix.dragon.flywar.network.RadarSettingsPayload;
import com.quatelix.dragon.flywar.network.RadarSyncPayload;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Host;

class RadarTest {
    /**
     * Set by pilot, so every test must call it before the other helpers, which use these fields.
     */
    private Host host;
    private ServerPlayer pilot;

    /** This client's pilot at the origin looking south (+z), with or without a radar module. */
    private ServerPlayer pilot(boolean module) {
        host = Host.start();
        pilot = host.join("Pilot");
        if (module) pilot.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        return pilot;
    }

    /**
     * Joins another player by name at height 64 and the given x and z.
     */
    private ServerPlayer bandit(String name, double x, double z) {
        ServerPlayer p = host.join(name);
        p.setPos(x, 64.0, z);
        return p;
    }

    private void radarKey() {
        host.press("key.flywar.toggle_radar");
        host.tick(2);   // the client reads the key, the server handles it next tick
    }

    private static List<String> messages() { return Minecraft.getInstance().gui.messages; }

    /**
     * UUIDs of the contacts the client currently holds.
     */
    private static Set<UUID> contactIds() {
        return FWClientHooks.contacts.stream().map(RadarContact::id).collect(Collectors.toSet());
    }

    /**
     * Only the lock warnings among everything the player was sent, in arrival order.
     */
    private static List<LockWarningPayload> warnings(ServerPlayer p) {
        return p.receivedPayloads.stream().filter(LockWarningPayload.class::isInstance).map(LockWarningPayload.class::cast).toList();
    }

    @Test
    void radarKeyTurnsTheRadarOnAndOffOnlyWithAModule() {
        // Without a module the key reports No radar and leaves the radar off; once a module is in
        // the inventory, the same key switches the radar on and off.
        ServerPlayer p = pilot(false);
        radarKey();
        assertEquals("No radar", messages().get(messages().size() - 1));
        assertFalse(FWClientHooks.enabled);

        p.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        radarKey();
        assertTrue(FWClientHooks.enabled);
        assertEquals("Radar on", messages().get(messages().size() - 1));
        radarKey();
        assertFalse(FWClientHooks.enabled);
        assertEquals("Radar off", messages().get(messages().size() - 1));
    }

    @Test
    void radarSourcesAndLosingTheModuleWhileOn() {
        ServerPlayer p = pilot(false);
        p.getInventory().offhand.set(0, new ItemStack(FWItems.RADAR_MODULE.get()));
        radarKey();
        assertTrue(FWClientHooks.enabled, "offhand module");
        // Removing the only module while the radar is on turns it off within one tick, both on the
        // server and on the client.
        p.getInventory().offhand.set(0, ItemStack.EMPTY);
        host.tick(1);
        assertFalse(FWClientHooks.enabled, "module taken away while on");
        assertFalse(RadarManager.get(p.getUUID()).enabled);

        // In creative mode the radar switches on with no module at all.
        p.setGameMode(GameType.CREATIVE);
        radarKey();
        assertTrue(FWClientHooks.enabled, "creative");
    }

    @Test
    void aTargetAheadIsListedAndLockedThenTheLockBreaksWhenItLeavesTheGimbal() {
        pilot(true);
        ServerPlayer bandit = bandit("Bandit", 0.5, 60.5);
        radarKey();
        // One tick after the key, the bandit 60 blocks ahead is listed by name and the radar
        // starts acquiring it.
        host.tick(1);
        assertTrue(contactIds().contains(bandit.getUUID()));
        assertEquals("Bandit", FWClientHooks.findContact(bandit.getUUID()).name());
        assertEquals(LockState.ACQUIRING, FWClientHooks.lockState);
        assertEquals(bandit.getUUID(), FWClientHooks.lockTarget);
        // Twenty more ticks complete the lock, with progress at 100.
        host.tick(20);
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        assertEquals(100, FWClientHooks.lockProgress);

        bandit.setPos(30.0, 64.0, 50.5);   // ~31 degrees off: inside the 40 degree gimbal
        host.tick(10);
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        bandit.setPos(60.0, 64.0, 30.5);   // ~63 degrees off
        host.tick(10);
        // Outside the gimbal the lock falls back to search and the target is cleared.
        assertEquals(LockState.SEARCH, FWClientHooks.lockState);
        assertNull(FWClientHooks.lockTarget);
    }

    @Test
    void theLockBreaksWhenTheTargetGoesBehindBlocks() {
        pilot(true);
        ServerPlayer bandit = bandit("Bandit", 0.5, 60.5);
        radarKey();
        host.tick(20);
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        // Five stone blocks at x 0, z 30 cut the line between pilot and bandit; within 10 ticks
        // the lock falls to search and the bandit leaves the contact list.
        for (int y = 63; y <= 67; y++) pilotLevelSet(new BlockPos(0, y, 30));
        host.tick(10);
        assertEquals(LockState.SEARCH, FWClientHooks.lockState);
        assertFalse(contactIds().contains(bandit.getUUID()));
    }

    private void pilotLevelSet(BlockPos pos) {
        pilot.serverLevel().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
    }

    @Test
    void onlyVisibleHostileLivingTargetsInRangeAndConeAreContacts() {
        pilot(true);
        // Of all the candidates, only Seen, 6 blocks to the side and 60 ahead, is expected to be
        // listed.
        ServerPlayer seen = bandit("Seen", -5.5, 60.5);
        ServerPlayer walled = bandit("Walled", 10.5, 60.5);
        // A wall 3 wide and 5 high at z 58 hides Walled.
        for (int y = 63; y <= 67; y++) for (int x = 9; x <= 11; x++) pilotLevelSet(new BlockPos(x, y, 58));
        ServerPlayer mate = bandit("Mate", 5.5, 60.5);
        // Pilot and Mate share a team, which keeps Mate off the list.
        PlayerTeam team = host.server.getScoreboard().addPlayerTeam("blue");
        host.server.getScoreboard().addPlayerToTeam("Pilot", team);
        host.server.getScoreboard().addPlayerToTeam("Mate", team);
        // Far is 6100 blocks ahead, beyond the 6000 range that the login test reads. Aside is
        // about 80 degrees off boresight (60 across against 10 ahead). The armour stand is living
        // but is not a player.
        ServerPlayer far = bandit("Far", 0.5, 6100.5);
        ServerPlayer aside = bandit("Aside", 60.5, 10.5);
        ArmorStand stand = new ArmorStand(EntityType.ARMOR_STAND, pilot.serverLevel());
        stand.setPos(2.5, 64.0, 40.5);
        pilot.serverLevel().addFreshEntity(stand);

        radarKey();
        host.tick(1);
        assertEquals(Set.of(seen.getUUID()), contactIds(),
                "not walled " + walled.getUUID() + ", mate, far " + far.getUUID() + ", aside " + aside.getUUID() + ", stand");
    }

    @Test
    void modeKeyCyclesAndTheModeNarrowsTheConeAndSpeedsTheLock() {
        pilot(true);
        // From the starting SRC mode, five presses step through TWS, TRK, ACM, HMS and back to
        // SRC, each announced in chat and synced to the client.
        String[] names = {"TWS", "TRK", "ACM", "HMS", "SRC"};
        for (String name : names) {
            host.press("key.flywar.cycle_radar_mode");
            host.tick(2);
            assertEquals("Radar mode: " + name, messages().get(messages().size() - 1));
            assertEquals(name, FWClientHooks.mode.name());
        }

        ServerPlayer ahead = bandit("Ahead", 0.5, 60.5);
        ServerPlayer aside = bandit("Aside", 30.5, 60.5);   // ~27 degrees off boresight
        radarKey();
        // Eight ticks after the key (2 plus 6): both bandits are listed and the lock is still
        // acquiring.
        host.tick(6);
        assertEquals(Set.of(ahead.getUUID(), aside.getUUID()), contactIds(), "the 90 degree SRC cone");
        assertEquals(LockState.ACQUIRING, FWClientHooks.lockState);

        // With the radar off, three presses handled in one tick(2) step the mode from SRC through
        // TWS and TRK to ACM.
        radarKey();
        for (int i = 0; i < 3; i++) host.press("key.flywar.cycle_radar_mode");   // -> ACM
        host.tick(2);
        assertEquals(RadarMode.ACM, FWClientHooks.mode);
        assertEquals(20.0, FWClientHooks.effectiveScanAngleDeg());
        // Given the same 8 ticks, ACM lists only the bandit straight ahead and has already locked
        // it.
        radarKey();
        host.tick(6);
        assertEquals(Set.of(ahead.getUUID()), contactIds(), "the 20 degree ACM cone");
        assertEquals(LockState.LOCKED, FWClientHooks.lockState, "ACM locks sooner");
    }

    @Test
    void settingsScreenSendsWhatTheSlidersAndButtonsSetAndTheServerSyncsBack() {
        pilot(true);
        host.press("key.flywar.settings");
        host.tick(1);   // the client opens it itself
        RadarSettingsScreen screen = assertInstanceOf(RadarSettingsScreen.class, Minecraft.getInstance().screen);
        // The panel is 340 by 312 and centred; sliders start 20 in from its left edge and span
        // 300, so left + span / 2 is a slider's middle.
        int x = (screen.width - 340) / 2, y = (screen.height - 312) / 2, left = x + 20, span = 300;
        host.click(x + 100, y + 141);                               // mode: SRC -> TWS
        host.click(x + 100, y + 165);                               // display: B-scope -> sector
        host.drag(left + span / 2, y + 190, left + span, y + 190);  // zoom 3.0
        host.drag(left + span / 2, y + 216, left - 50, y + 216);    // scan angle: min 10
        host.drag(left, y + 242, left + span / 2, y + 242);         // range 4500
        host.drag(left, y + 268, left + span + 80, y + 268);        // refresh: max 40
        host.click(x + 100, y + 294);                               // Done
        // Done closes the screen; two ticks let the server apply the settings and sync them back.
        host.tick(2);

        assertNull(Minecraft.getInstance().screen);
        // The server's stored data and the client's synced copy must agree on range and mode,
        // while display style and zoom are checked on the client only.
        RadarData data = RadarManager.get(pilot.getUUID());
        assertEquals(10.0, data.scanAngle);
        assertEquals(4500.0, data.range, 1e-6);
        assertEquals(40, data.baseRefreshTicks);
        assertEquals(RadarMode.TWS, data.mode);
        assertEquals(4500.0, FWClientHooks.range, 1e-6);
        assertEquals(RadarMode.TWS, FWClientHooks.mode);
        assertFalse(FWClientHooks.radarRectangular);
        assertEquals(3.0, FWClientHooks.radarZoom);

        // Out-of-range values sent straight to the server, bypassing the screen; the synced state
        // is expected back as scan angle 10, range 6000, refresh 1 and mode HMS.
        PacketDistributor.sendToServer(new RadarSettingsPayload(1.0, Double.NaN, -3, 99));
        host.tick(1);
        assertEquals(10.0, FWClientHooks.scanAngle);
        assertEquals(6000.0, FWClientHooks.range);
        assertEquals(1, FWClientHooks.baseRefreshTicks);
        assertEquals(RadarMode.HMS, FWClientHooks.mode);
    }

    @Test
    void aTrackedThenLockedPlayerGetsTheWarningWithTheEmittersBearing() {
        pilot(true);
        ServerPlayer bandit = bandit("Bandit", 0.5, 60.5);
        bandit.setYRot(180.0F);   // facing the pilot
        // The module lets the bandit receive lock warnings.
        bandit.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        ServerPlayer blind = bandit("Blind", 2.5, 80.5);   // no module: no RWR
        radarKey();
        host.tick(1);
        // One tick after the radar comes on, the bandit gets a stage 1 warning for being tracked,
        // naming Pilot dead ahead at bearing 0 and 60 blocks away.
        LockWarningPayload track = warnings(bandit).get(0);
        assertEquals(1, track.stage());
        LockWarningPayload.Threat threat = track.threats().get(0);
        assertEquals("Pilot", threat.name());
        assertEquals(0.0, threat.bearing(), 1e-6);
        assertEquals(60.0, threat.distance(), 1e-6);
        // Once the lock completes, 20 ticks later, the latest warning is stage 2.
        host.tick(20);
        assertEquals(2, warnings(bandit).get(warnings(bandit).size() - 1).stage());

        // Switching the radar off sends a final stage 0 warning with no threats, and Blind never
        // receives any warning.
        radarKey();
        host.tick(1);
        LockWarningPayload last = warnings(bandit).get(warnings(bandit).size() - 1);
        assertEquals(0, last.stage());
        assertTrue(last.threats().isEmpty());
        assertTrue(warnings(blind).isEmpty());
    }

    @Test
    void aTeammateWithoutALockGetsTheLockedTargetOverDatalink() {
        pilot(true);
        host.client().setYRot(180.0F);   // looking away from the bandit
        // Wingman, 3 blocks to the side, carries a module and joins the pilot's team.
        ServerPlayer wingman = bandit("Wingman", 3.5, 0.5);
        wingman.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        ServerPlayer bandit = bandit("Bandit", 0.5, 60.5);
        PlayerTeam team = host.server.getScoreboard().addPlayerTeam("red");
        host.server.getScoreboard().addPlayerToTeam("Pilot", team);
        host.server.getScoreboard().addPlayerToTeam("Wingman", team);
        // The wingman's radar is switched on directly through RadarManager, with no key press,
        // while the pilot uses the key.
        RadarManager.toggle(wingman);
        radarKey();
        host.tick(25);

        // After 25 ticks the wingman has locked the bandit while the pilot, looking away, is still
        // searching, yet the bandit appears on the pilot's client as a datalink contact.
        assertEquals(LockState.LOCKED, RadarManager.get(wingman.getUUID()).lockState);
        assertEquals(LockState.SEARCH, FWClientHooks.lockState);
        RadarContact linked = FWClientHooks.findContact(bandit.getUUID());
        assertTrue(linked.fromDatalink());
        assertTrue(FWClientHooks.hasDatalinkContact());
    }

    @Test
    void loginSendsTheRadarStateAndLogoutClearsServerAndClient() {
        pilot(true);
        // The radar state is synced at login, before any key press, so the client already holds
        // the 6000 range.
        assertEquals(6000.0, FWClientHooks.range, "login sync");
        ServerPlayer other = bandit("Other", 0.5, 20.5);
        other.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));
        // The first payload Other received is a radar sync, sent when it joined.
        assertInstanceOf(RadarSyncPayload.class, other.receivedPayloads.get(0));
        RadarManager.toggle(other);
        assertTrue(RadarManager.get(other.getUUID()).enabled);
        // Leaving turns that player's radar off on the server.
        host.leave(other);
        assertFalse(RadarManager.get(other.getUUID()).enabled);

        radarKey();
        assertTrue(FWClientHooks.enabled);
        // When the client's own player leaves, the client returns to radar off, SRC mode and no
        // contacts.
        host.leave(pilot);
        assertFalse(FWClientHooks.enabled);
        assertEquals(RadarMode.SRC, FWClientHooks.mode);
        assertTrue(FWClientHooks.contacts.isEmpty());
    }

    @Test
    void flyWarApiTogglesSelectsAndReportsTheLock() {
        pilot(true);
        FlyWarApi.selectMissile(pilot, MissileType.AGM);   // radar off: no scan will sync it
        host.tick(1);
        // The selection can be read back through the API and reaches the client one tick later.
        assertEquals(MissileType.AGM, FlyWarApi.selectedMissile(pilot));
        assertEquals(MissileType.AGM, FWClientHooks.selectedType, "the client's fire gate and HUD follow");

        ServerPlayer bandit = bandit("Bandit", 0.5, 60.5);
        // toggleRadar returns the new state: true here, and false when it is switched off below.
        assertTrue(FlyWarApi.toggleRadar(pilot));
        host.tick(1);
        assertTrue(FWClientHooks.enabled);
        assertNull(FlyWarApi.lockedTarget(pilot), "acquiring is no lock yet");
        host.tick(20);
        // After 20 ticks of acquiring, the lock completes and lockedTarget reports the bandit;
        // switching the radar off clears it.
        assertEquals(bandit.getUUID(), FlyWarApi.lockedTarget(pilot));
        assertFalse(FlyWarApi.toggleRadar(pilot));
        assertNull(FlyWarApi.lockedTarget(pilot));
    }
}
