/*
 * Exercises missile selection, launching, guidance, detonation, saving, the missile camera and
 * item tooltips through Host, which runs a server with one client and lets tests press keys, use
 * the held item and advance ticks. Helpers build ammo stacks, find every missile in the level,
 * read the latest chat line, bring a bandit to a LOCKED radar state and spawn armour stands with
 * 1000 health for measuring blast damage. The pilot faces +z, so targets placed along +z lie
 * ahead. Results are read from FireHandler and RadarManager on the server, from FWClientHooks and
 * the toast list on the client, and from the explosions the level records.
 */
package com.quatelix.dragon.flywar;

import static org.junit.jupiter.api.Assertions.*;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;

import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.client.FWMissileToast;
import com.quatelix.dragon.flywar.combat.FireHandler;
import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

import org.junit.jupiter.api.Test;

import standin.Host;

class MissileTest {
    /**
     * JUnit creates a new instance for each test method by default, so these initialisers give
     * every test a fresh host and pilot.
     */
    private final Host host = Host.start();
    private final ServerPlayer pilot = host.join("Pilot");
    private final Minecraft mc = Minecraft.getInstance();

    private static ItemStack ammo(MissileType type, int n) {
        return new ItemStack(FWItems.missileItem(type), n);
    }

    /**
     * Every MissileEntity in a zero-size box at the origin inflated by 3000 each way, a cube
     * reaching from -3000 to 3000 on each axis.
     */
    private List<MissileEntity> missiles() {
        return pilot.serverLevel().getEntitiesOfClass(MissileEntity.class, new AABB(0, 0, 0, 0, 0, 0).inflate(3000));
    }

    /**
     * Last client chat line; List.get throws if nothing has been shown yet.
     */
    private String lastMessage() {
        return mc.gui.messages.get(mc.gui.messages.size() - 1);
    }

    /** Radar on and a Bandit ahead at z, ticked until the client shows LOCKED. */
    private ServerPlayer lockBandit(double z) {
        // The module goes in slot 8, leaving the lower slots to the launcher and ammo that callers
        // set.
        pilot.getInventory().items.set(8, new ItemStack(FWItems.RADAR_MODULE.get()));
        host.press("key.flywar.toggle_radar");
        ServerPlayer bandit = host.join("Bandit");
        bandit.setPos(0.5, 64, z);
        // Ticks one at a time, at most 80 times, until the client shows a lock, then fails the
        // test if the lock never came.
        for (int i = 0; i < 80 && FWClientHooks.lockState != LockState.LOCKED; i++) host.tick(1);
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        return bandit;
    }

    private ArmorStand sturdyStand(double x, double z) {
        // Anonymous subclass raising max health to 1000, so a blast lowers health without killing
        // the stand and assertions can compare against 1000.
        ArmorStand stand = new ArmorStand(EntityType.ARMOR_STAND, pilot.serverLevel()) {
            @Override public float getMaxHealth() { return 1000F; }
        };
        stand.setPos(x, 64, z);
        pilot.serverLevel().addFreshEntity(stand);
        return stand;
    }

    @Test
    void xSelectsTheNextMissileWithAmmoAndTheHudFollows() {
        pilot.getInventory().items.set(1, ammo(MissileType.AGM, 1));
        pilot.getInventory().items.set(2, ammo(MissileType.AAM_PL12, 1));
        // The first press selects the AGM in slot 1 and names it in chat; the second selects the
        // PL-12 in slot 2.
        host.press("key.flywar.cycle_missile");
        host.tick(2);
        assertEquals(MissileType.AGM, FWClientHooks.selectedType);
        assertEquals("Selected: AGM", lastMessage());
        host.press("key.flywar.cycle_missile");
        host.tick(2);
        assertEquals(MissileType.AAM_PL12, FWClientHooks.selectedType);
        // With both stacks removed, no type has ammo, and the next press is still expected to
        // advance, to PL-17.
        pilot.getInventory().items.set(1, ItemStack.EMPTY);
        pilot.getInventory().items.set(2, ItemStack.EMPTY);
        host.press("key.flywar.cycle_missile");
        host.tick(2);
        assertEquals(MissileType.AAM_PL17, FWClientHooks.selectedType);
        assertEquals("Selected: PL-17", lastMessage());
    }

    @Test
    void launcherFiresTheSelectedMissileAtTheLockTakingAmmoAndDurability() {
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AAM_IR, 2));
        lockBandit(40.5);
        // Toast count before firing, so the launch toast is expected at exactly this index
        // afterwards.
        int toasts = mc.getToasts().toasts().size();

        // One use spends one of the two IR missiles and one point of launcher durability, and adds
        // a chat line and a missile toast.
        assertEquals(InteractionResult.SUCCESS, host.useItem());
        host.tick(1);
        assertEquals(1, FireHandler.countAmmo(pilot, MissileType.AAM_IR));
        assertEquals(1, pilot.getMainHandItem().getDamageValue());
        assertTrue(mc.gui.messages.contains("AAM (IR) away"), mc.gui.messages.toString());
        assertEquals(toasts + 1, mc.getToasts().toasts().size());
        assertInstanceOf(FWMissileToast.class, mc.getToasts().toasts().get(toasts));
        MissileEntity missile = missiles().get(0);
        assertEquals(pilot.getUUID(), missile.getOwnerUuid());
        assertEquals(MissileType.AAM_IR, missile.getMissileType());
    }

    @Test
    void launcherFallsBackToATypeWithAmmoAndRefusesLockableTypesWithoutALock() {
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        // A launcher with no ammo anywhere is refused with No missiles.
        assertEquals(InteractionResult.FAIL, host.useItem());
        assertEquals("No missiles", lastMessage());

        // Selected AAM (IR) has no ammo: the AGM in a backpack is fired, without radar.
        ItemStack backpack = new ItemStack(new BackpackItem(new Item.Properties()));
        BackpackWrapper.fromStack(backpack).setStackInSlot(3, ammo(MissileType.AGM, 1));
        pilot.getInventory().items.set(5, backpack);
        assertEquals(InteractionResult.SUCCESS, host.useItem());
        assertEquals(0, FireHandler.countAmmo(pilot, MissileType.AGM));
        // The server's stored selection follows the type that was actually fired.
        assertEquals(MissileType.AGM, RadarManager.get(pilot.getUUID()).selectedType);
        assertEquals(1, missiles().size());

        // A lockable type (in the offhand) needs the radar on, then a LOCKED radar.
        pilot.getInventory().offhand.set(0, ammo(MissileType.AAM_PL8, 1));
        // The lockable PL-8 is refused in stages as the test adds radar and then a target: first
        // Radar required, then Lock required, then Locking... while the lock is still being
        // acquired.
        assertEquals(InteractionResult.FAIL, host.useItem());
        assertEquals("Radar required", lastMessage());
        pilot.getInventory().items.set(8, new ItemStack(FWItems.RADAR_MODULE.get()));
        host.press("key.flywar.toggle_radar");
        host.tick(2);
        assertEquals(InteractionResult.FAIL, host.useItem());
        assertEquals("Lock required", lastMessage());
        host.join("Bandit").setPos(0.5, 64, 40.5);
        // Waits up to 10 ticks for acquisition of the bandit 40 blocks ahead to begin, before a
        // lock completes.
        for (int i = 0; i < 10 && RadarManager.get(pilot.getUUID()).lockState != LockState.ACQUIRING; i++) host.tick(1);
        assertEquals(InteractionResult.FAIL, host.useItem());
        assertEquals("Locking...", lastMessage());
        // None of the refusals spends the PL-8, launches a missile or wears the launcher beyond
        // the one AGM shot.
        assertEquals(1, FireHandler.countAmmo(pilot, MissileType.AAM_PL8));
        assertEquals(1, missiles().size());
        assertEquals(1, pilot.getMainHandItem().getDamageValue());
    }

    @Test
    void spaceFiresTheBuiltInLauncherOfARedstoneDragonOnly() {
        // Setting the redstone dragon species lets the fire key launch without a launcher item.
        DragonStateProvider.getData(pilot).setSpecies(ResourceLocation.fromNamespaceAndPath("redstonedragon", "redstone_dragon"));
        pilot.getInventory().items.set(1, ammo(MissileType.AAM_IR, 1));
        pilot.getInventory().items.set(2, ammo(MissileType.AGM, 2));
        // The selected IR type needs a lock, so the refusal happens on the client: a chat line, no
        // missile and no message from the server to the pilot.
        host.press("key.flywar.fire_missile");
        host.tick(1);
        assertEquals("Lock required", lastMessage());
        assertTrue(missiles().isEmpty() && pilot.receivedMessages.isEmpty(), "refused on the client");

        // Cycling moves from IR to the AGM in slot 2, which needs no lock, so the next press
        // launches it.
        host.press("key.flywar.cycle_missile");
        host.tick(2);
        host.press("key.flywar.fire_missile");
        host.tick(2);
        assertEquals(1, missiles().size());
        assertEquals(1, FireHandler.countAmmo(pilot, MissileType.AGM));
        assertEquals("AGM away", lastMessage());

        // With any other species, here the cave dragon, the key does nothing: no new missile, and
        // one AGM is left.
        DragonStateProvider.getData(pilot).setSpecies(ResourceLocation.fromNamespaceAndPath("dragonsurvival", "cave_dragon"));
        host.press("key.flywar.fire_missile");
        host.tick(2);
        assertEquals(1, missiles().size());
        assertEquals(1, FireHandler.countAmmo(pilot, MissileType.AGM));
    }

    @Test
    void lockedMissileHomesOnAMovingTargetAndDetonatesAtItsFuse() {
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AAM_IR, 1));
        // Bandit locked 50 blocks ahead, then slid +x at 0.4 blocks a tick, with position and
        // motion set together, while the missile flies.
        ServerPlayer bandit = lockBandit(50.5);
        host.useItem();
        MissileEntity missile = missiles().get(0);
        for (int i = 0; i < 60 && missile.isAlive(); i++) {
            bandit.setDeltaMovement(0.4, 0, 0);
            bandit.setPos(bandit.position().add(0.4, 0, 0));
            host.tick(1);
            // By the ninth tick the missile's x velocity must exceed 0.05, showing it steers after
            // the target instead of flying straight.
            if (i == 8) assertTrue(missile.getDeltaMovement().x > 0.05, "turns toward the target");
        }
        assertFalse(missile.isAlive());
        // Fuel left at detonation shows the motor was still burning. The recorded 6.0 explosion
        // must hurt the bandit while the pilot keeps full health of 20.
        assertTrue(missile.getFuel() > 0, "boosting all the way");
        assertTrue(pilot.serverLevel().recorded.contains("explosion 6.0"));
        assertTrue(bandit.getHealth() < 20F);
        assertEquals(20F, pilot.getHealth());
    }

    @Test
    void missileFiredAtNothingFliesOnUntilItsLifetime() {
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AGM, 1));
        // A pitch of -30 looks upward; it is set on both server and client so the launch aims
        // above the ground with no target ahead.
        pilot.setXRot(-30F);
        host.client().setXRot(-30F);
        host.useItem();
        MissileEntity missile = missiles().get(0);
        // The missile must survive 1150 ticks and be gone by 1210, which places its lifetime in
        // that window, and it must end in a 9.0 explosion.
        host.tick(1150);
        assertTrue(missile.isAlive());
        host.tick(60);
        assertFalse(missile.isAlive());
        assertTrue(pilot.serverLevel().recorded.contains("explosion 9.0"));
    }

    @Test
    void missileIsStoppedByAWallAndSparesItsShooterRightAfterLaunch() {
        // A stone wall 5 wide and 7 high at z 5 stands between the pilot and a sturdy stand at z
        // 30.5.
        for (int x = -2; x <= 2; x++)
            for (int y = 62; y <= 68; y++)
                pilot.serverLevel().setBlock(new BlockPos(x, y, 5), Blocks.STONE.defaultBlockState(), 3);
        ArmorStand behind = sturdyStand(0.5, 30.5);
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AGM, 1));
        host.useItem();
        MissileEntity missile = missiles().get(0);
        host.tick(5);
        // Within 5 ticks the missile is gone short of z 5, having exploded at the wall; neither
        // the pilot at the launch point nor the stand behind the wall takes damage.
        assertFalse(missile.isAlive());
        assertTrue(missile.getZ() < 5.0, "stopped before the wall: " + missile.getZ());
        assertTrue(pilot.serverLevel().recorded.contains("explosion 9.0"));
        assertEquals(20F, pilot.getHealth());
        assertEquals(1000F, behind.getHealth());
    }

    @Test
    void blastDamageFallsOffWithDistance() {
        // Four stands in a row at z 10.5: the one at x 0.5 lies in the missile's path, and the
        // others are 3, 7 and 12 blocks to its side.
        ArmorStand hit = sturdyStand(0.5, 10.5);
        ArmorStand near = sturdyStand(3.5, 10.5);
        ArmorStand far = sturdyStand(7.5, 10.5);
        ArmorStand outside = sturdyStand(12.5, 10.5);
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AGM, 1));
        host.useItem();
        host.tick(20);
        assertTrue(missiles().isEmpty());
        // Damage must strictly fall with distance from the struck stand, and the stand 12 blocks
        // away must stay untouched.
        assertTrue(hit.getHealth() < near.getHealth(), hit.getHealth() + " " + near.getHealth());
        assertTrue(near.getHealth() < far.getHealth(), near.getHealth() + " " + far.getHealth());
        assertTrue(far.getHealth() < 1000F);
        assertEquals(1000F, outside.getHealth());
    }

    @Test
    void missileInFlightIsSavedAndLoadedWithItsTargetFuelLifeAndType() {
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AAM_PL12, 1));
        // A PL-12 locked on a bandit 70 blocks ahead is launched and flown 3 ticks before its
        // state is saved for comparison.
        ServerPlayer bandit = lockBandit(70.5);
        host.useItem();
        host.tick(3);
        MissileEntity missile = missiles().get(0);
        CompoundTag before = new CompoundTag();
        missile.save(before);

        // saveAndReload swaps the entity for a new one loaded from saved data; the old one must be
        // dead and the new one the only missile.
        MissileEntity loaded = assertInstanceOf(MissileEntity.class, host.saveAndReload(missile));
        CompoundTag after = new CompoundTag();
        loaded.save(after);
        assertFalse(missile.isAlive());
        assertEquals(missiles(), List.of(loaded));
        assertEquals(MissileType.AAM_PL12, loaded.getMissileType());
        assertEquals(missile.getFuel(), loaded.getFuel());
        // The reloaded tag must keep the target UUID under Target and the same Life value as
        // before.
        assertEquals(bandit.getUUID(), after.getUUID("Target"));
        assertEquals(before.getInt("Life"), after.getInt("Life"));

        // Moving the bandit 15 blocks sideways checks that the reloaded missile still steers to it
        // and hits within 80 ticks.
        bandit.setPos(15.5, 64, 70.5);
        for (int i = 0; i < 80 && loaded.isAlive(); i++) host.tick(1);
        assertFalse(loaded.isAlive());
        assertTrue(bandit.getHealth() < 20F);
    }

    @Test
    void vFollowsTheNearestOwnMissileAndReturnsWhenItIsGone() {
        // With no missile of the pilot's own in flight, the key only reports No missile and the
        // camera stays on the client player.
        host.press("key.flywar.missile_cam");
        host.tick(1);
        assertEquals("No missile", lastMessage());
        assertSame(host.client(), mc.getCameraEntity());

        // A stone column at x 0, z 40 from y 50 to 70 gives the AGM something to hit.
        for (int y = 50; y <= 70; y++) pilot.serverLevel().setBlock(new BlockPos(0, y, 40), Blocks.STONE.defaultBlockState(), 3);
        pilot.getInventory().items.set(0, new ItemStack(FWItems.LAUNCHER.get()));
        pilot.getInventory().items.set(1, ammo(MissileType.AGM, 1));
        host.useItem();
        MissileEntity missile = missiles().get(0);
        // The key toggles the camera: onto the missile, back to the player, then onto the missile
        // again.
        host.press("key.flywar.missile_cam");
        host.tick(1);
        assertSame(missile, mc.getCameraEntity());
        host.press("key.flywar.missile_cam");
        host.tick(1);
        assertSame(host.client(), mc.getCameraEntity());
        host.press("key.flywar.missile_cam");
        host.tick(1);
        assertSame(missile, mc.getCameraEntity());
        // Once the missile explodes against the column, the camera must return to the player
        // without another key press.
        host.tick(30);
        assertFalse(missile.isAlive());
        assertSame(host.client(), mc.getCameraEntity());
    }

    @Test
    void eachMissileTooltipShowsItsTwoLinesAndLockability() {
        // For every type the tooltip has four lines: the item name, two description lines that
        // must be translated rather than raw tooltip keys, and the lockability line.
        for (MissileType type : MissileType.all()) {
            List<String> lines = new ItemStack(FWItems.missileItem(type))
                    .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                    .stream().map(Component::getString).toList();
            assertEquals(4, lines.size(), lines.toString());
            assertFalse(lines.get(1).startsWith("tooltip."), lines.toString());
            assertFalse(lines.get(2).startsWith("tooltip."), lines.toString());
            assertEquals(type.isLockable() ? "Lockable" : "Fire-and-forget", lines.get(3));
        }
        // Spot check of one translated description line.
        assertEquals("Short-range infrared air-to-air missile", new ItemStack(FWItems.missileItem(MissileType.AAM_IR))
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());
    }
}
