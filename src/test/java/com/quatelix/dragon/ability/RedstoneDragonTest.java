/*
 * Checks redstone-dragon features through Host. Radar and missile firing work only for redstone
 * dragons, and only redstone-dragon targets receive lock warnings. Chaff costs one redstone dust,
 * or mana set by the chaff_dispenser level when no dust is held. redstone_mana regains mana per
 * tick on tagged blocks, and extract_redstone gives or drops dust within a count range. dragon
 * sets the species and an optional ability level before each scenario.
 */
package com.quatelix.dragon.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import by.dragonsurvivalteam.dragonsurvival.common.blocks.TreasureBlock;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MagicData;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbility;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.dragon.RedstoneDragon;
import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.combat.CountermeasureManager;
import com.quatelix.dragon.flywar.combat.LockState;
import com.quatelix.dragon.flywar.entity.MissileEntity;
import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.network.FireMissilePayload;
import com.quatelix.dragon.flywar.network.LockWarningPayload;
import com.quatelix.dragon.flywar.registry.FWItems;
import com.quatelix.dragon.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Host;

class RedstoneDragonTest {
    private static final ResourceLocation REDSTONE = RedstoneDragon.res("redstone_dragon");
    private static final ResourceLocation CAVE = ResourceLocation.fromNamespaceAndPath("dragonsurvival", "cave_dragon");

    /**
     * A null ability leaves abilities untouched, so only the species is set.
     */
    private static MagicData dragon(ServerPlayer player, ResourceLocation species, String ability, int level) {
        DragonStateProvider.getData(player).setSpecies(species);
        MagicData magic = MagicData.getData(player);
        if (ability != null) magic.setAbilityLevel(key(ability), level);
        return magic;
    }

    private static ResourceKey<DragonAbility> key(String path) {
        return ResourceKey.create(DragonAbility.REGISTRY, RedstoneDragon.res(path));
    }

    private static long warnings(ServerPlayer p) {
        // Counts the lock-warning payloads this player received, the signal checked for RWR.
        return p.receivedPayloads.stream().filter(LockWarningPayload.class::isInstance).count();
    }

    private static List<String> messages() {
        return Minecraft.getInstance().gui.messages;
    }

    @Test
    void redstoneDragonHasRadarFiresWithSpaceAndGetsLockWarnings() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        dragon(wyrm, REDSTONE, null, 0);
        wyrm.getInventory().add(new ItemStack(FWItems.missileItem(MissileType.AAM_IR), 2));
        ServerPlayer bandit = host.join("Bandit");
        // Bandit is placed 30 blocks away along z as the radar target.
        bandit.setPos(0.5, 64.0, 30.5);
        bandit.setYRot(180.0F);

        host.press("key.flywar.toggle_radar");
        // Waits up to 60 ticks for the client hook to report a lock; if none comes, the assert
        // below fails.
        for (int i = 0; i < 60 && FWClientHooks.lockState != LockState.LOCKED; i++) host.tick(1);
        assertTrue(messages().contains("Radar on"), messages().toString());
        assertEquals(LockState.LOCKED, FWClientHooks.lockState);
        host.tick(3);
        // Bandit is still a human at this point, with no radar, and gets no warnings.
        assertEquals(0, warnings(bandit), "a human without radar gets no RWR");
        dragon(bandit, CAVE, null, 0);
        host.tick(3);
        assertEquals(0, warnings(bandit), "another species gets no RWR");
        DragonStateProvider.getData(bandit).setSpecies(REDSTONE);
        host.tick(3);
        // Switching Bandit's species to redstone dragon is what starts the warnings.
        assertTrue(warnings(bandit) > 0, "a redstone dragon gets lock warnings");

        host.press("key.flywar.fire_missile");
        host.tick(2);
        assertTrue(messages().stream().anyMatch(m -> m.endsWith(" away")), messages().toString());
        // Firing used one of the two missiles, and one missile entity is within 64 blocks.
        assertEquals(1, wyrm.getInventory().items.get(0).getCount());
        assertEquals(1, wyrm.serverLevel().getEntitiesOfClass(MissileEntity.class, wyrm.getBoundingBox().inflate(64)).size());
    }

    @Test
    void humansAndOtherDragonsHaveNoRadarAndCannotFireWithoutALauncher() {
        Host host = Host.start();
        ServerPlayer cave = host.join("Cave");
        dragon(cave, CAVE, null, 0);
        cave.getInventory().add(new ItemStack(FWItems.missileItem(MissileType.AGM), 2));
        host.press("key.flywar.toggle_radar");
        // The fire request is sent directly; without radar it must fire nothing.
        PacketDistributor.sendToServer(new FireMissilePayload());
        host.tick(2);
        assertTrue(messages().contains("No radar"), messages().toString());
        // A null species makes the player a human again.
        DragonStateProvider.getData(cave).setSpecies(null);
        host.press("key.flywar.toggle_radar");
        PacketDistributor.sendToServer(new FireMissilePayload());
        host.tick(2);
        // The whole chat is just the two refusals; firing produced no message, and the AGM stack
        // stays at 2.
        assertEquals(List.of("No radar", "No radar"), messages());
        assertEquals(2, cave.getInventory().items.get(0).getCount());
        assertTrue(cave.serverLevel().getEntitiesOfClass(MissileEntity.class, cave.getBoundingBox().inflate(64)).isEmpty());
    }

    @Test
    void chaffPaysOneRedstoneDust() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        MagicData magic = dragon(wyrm, REDSTONE, "chaff_dispenser", 1);
        magic.setCurrentMana(1.0F);
        // With dust held, chaff takes one dust and leaves mana at 1.0.
        wyrm.getInventory().add(new ItemStack(Items.REDSTONE, 3));
        host.press("key.flywar.chaff");
        host.tick(2);
        assertTrue(messages().contains("Chaff released"), messages().toString());
        assertEquals(2, wyrm.getInventory().items.get(0).getCount());
        assertEquals(1.0F, magic.getCurrentMana(), 1e-6);
        assertEquals(1, CountermeasureManager.countClouds(wyrm.getUUID(), false));
    }

    @Test
    void chaffFallsBackToManaByDispenserLevelThenRefuses() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        MagicData magic = dragon(wyrm, REDSTONE, "chaff_dispenser", 1);
        magic.setCurrentMana(1.0F);
        float expected = 1.0F;
        // Each pair is a dispenser level and its mana cost in hundredths. Mana goes 1.0 - 0.09 =
        // 0.91, then 0.86, then 0.81 after levels 1, 5 and 9.
        for (int[] levelCost : new int[][] {{1, 9}, {5, 5}, {9, 5}}) {
            magic.setAbilityLevel(key("chaff_dispenser"), levelCost[0]);
            host.press("key.flywar.chaff");
            // Waiting out the dispense cooldown lets the next press go through.
            host.tick(CountermeasureManager.DISPENSE_COOLDOWN_TICKS);
            expected -= levelCost[1] / 100.0F;
            assertEquals(expected, magic.getCurrentMana(), 1e-4, "level " + levelCost[0]);
        }
        assertEquals(3, CountermeasureManager.countClouds(wyrm.getUUID(), false));

        // 0.04 mana is below the 0.05 cost at level 9, so the press is refused and nothing
        // changes.
        magic.setCurrentMana(0.04F);
        host.press("key.flywar.chaff");
        host.tick(2);
        assertEquals("No charge: no redstone dust and not enough mana", messages().get(messages().size() - 1));
        assertEquals(0.04F, magic.getCurrentMana(), 1e-6);
        assertEquals(3, CountermeasureManager.countClouds(wyrm.getUUID(), false));
    }

    @Test
    void redstoneSparkRegainsManaOnABoostBlockWithSparks() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        MagicData magic = dragon(wyrm, REDSTONE, "redstone_mana", 2);
        // Level 2 on a redstone block gains 0.012 + 0.008 * 2 = 0.028 per tick, which is 1.12
        // after 40 ticks.
        wyrm.serverLevel().setBlock(new BlockPos(0, 63, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        host.tick(40);
        assertEquals(40 * (0.012F + 0.008F * 2), magic.getCurrentMana(), 1e-3);
        // Exactly one electric_spark is recorded over the 40 ticks, not one per tick.
        assertEquals(1, wyrm.serverLevel().recorded.stream().filter(r -> r.contains("electric_spark")).count(),
                wyrm.serverLevel().recorded.toString());
    }

    @Test
    void sparkNeedsATagBlockAndTheAbilityAndTheTreasurePileCounts() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        MagicData magic = dragon(wyrm, REDSTONE, "redstone_mana", 1);
        BlockPos below = new BlockPos(0, 63, 0);
        // Stone is outside the tag, so standing on it gives no mana.
        wyrm.serverLevel().setBlock(below, Blocks.STONE.defaultBlockState(), 3);
        host.tick(10);
        assertEquals(0.0F, magic.getCurrentMana(), 1e-6, "stone is outside the tag");

        // The pile is taken from the mod tab's first display item, which must be the treasure
        // block.
        ItemStack tabItem = ModItems.TAB.get().getDisplayItems().iterator().next();
        Block pile = ((BlockItem) tabItem.getItem()).getBlock();
        assertEquals("redstonedragon:redstone_treasure_pile", BuiltInRegistries.BLOCK.getKey(assertInstanceOf(TreasureBlock.class, pile)).toString());
        wyrm.serverLevel().setBlock(below, pile.defaultBlockState(), 3);
        host.tick(10);
        // Level 1 gives 0.012 + 0.008 = 0.02 per tick, which is 0.2 over 10 ticks.
        assertEquals(10 * 0.02F, magic.getCurrentMana(), 1e-4, "the treasure pile is in the tag");

        // At level 0 mana stays at 0.2.
        magic.setAbilityLevel(key("redstone_mana"), 0);
        host.tick(10);
        assertEquals(10 * 0.02F, magic.getCurrentMana(), 1e-4, "no ability, no spark");
    }

    @Test
    void extractRedstoneCastGivesDust() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        dragon(wyrm, REDSTONE, "extract_redstone", 1);
        MagicData.cast(wyrm, key("extract_redstone"), effect("{\"count\": 5}"));
        assertEquals(5, wyrm.getInventory().items.get(0).getCount());
        assertTrue(wyrm.getInventory().items.get(0).is(Items.REDSTONE));
    }

    @Test
    void extractRedstoneDefaultsToOneDropsWhatDoesNotFitAndRefusesOutOfRange() {
        Host host = Host.start();
        ServerPlayer wyrm = host.join("Wyrm");
        dragon(wyrm, REDSTONE, "extract_redstone", 1);
        MagicData.cast(wyrm, key("extract_redstone"), effect("{}"));
        assertEquals(1, wyrm.getInventory().items.get(0).getCount());

        // Filling every main slot with full stone stacks forces the dust to drop as one item
        // entity near the player.
        wyrm.getInventory().items.replaceAll(s -> new ItemStack(Items.STONE, 64));
        MagicData.cast(wyrm, key("extract_redstone"), effect("{\"count\": 3}"));
        List<ItemEntity> dropped = wyrm.serverLevel().getEntitiesOfClass(ItemEntity.class, wyrm.getBoundingBox().inflate(2));
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().is(Items.REDSTONE));
        assertEquals(3, dropped.get(0).getItem().getCount());

        // Counts 0 and 65 lie outside the accepted range and must make the cast throw.
        for (String bad : List.of("{\"count\": 0}", "{\"count\": 65}")) {
            assertThrows(RuntimeException.class, () -> MagicData.cast(wyrm, key("extract_redstone"), effect(bad)), bad);
        }
    }

    private static JsonObject effect(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // Forces the extract_redstone effect type onto every parsed object.
        o.addProperty("entity_effect_type", "redstonedragon:extract_redstone");
        return o;
    }
}
