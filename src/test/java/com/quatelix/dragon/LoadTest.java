/*
 * Boots Host and checks that both mods' content is in place. The first test covers blocks, items,
 * the missile entity type and renderer, sound events, ability effects, the tech attachment type,
 * creative tabs, payload registrations, key mappings and the flywar config file written to disk.
 * The second test sends payloads both ways and reads the values their handlers stored. This shows
 * that fields survive encoding and that an oversized threat name is rejected.
 */
package com.quatelix.dragon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import by.dragonsurvivalteam.dragonsurvival.common.blocks.TreasureBlock;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.client.MissileRenderer;
import com.quatelix.dragon.flywar.network.CountermeasureSyncPayload;
import com.quatelix.dragon.flywar.network.LockWarningPayload;
import com.quatelix.dragon.flywar.network.RadarSettingsPayload;
import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.registry.FWEntities;
import com.quatelix.dragon.flywar.registry.FWItems;
import com.quatelix.dragon.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Host;

class LoadTest {

    @Test
    void bothModsLoadWithTheirRegistriesTabsPayloadsKeysAndConfig() throws Exception {
        Host.start();

        // The treasure pile must exist both as a TreasureBlock and as the matching mod item under
        // the same id.
        assertInstanceOf(TreasureBlock.class, BuiltInRegistries.BLOCK.get(RedstoneDragon.res("redstone_treasure_pile")));
        assertEquals(ModItems.REDSTONE_TREASURE_PILE_ITEM.get(), BuiltInRegistries.ITEM.get(RedstoneDragon.res("redstone_treasure_pile")));
        for (String item : List.of("radar_module", "launcher", "flare", "flare_powder", "aam_missile", "aam_pl17_missile")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("flywar", item)), item);
        }
        assertEquals(384, FWItems.LAUNCHER.get().getMaxDamage());
        assertEquals(FWEntities.MISSILE.get(), BuiltInRegistries.registry(Registries.ENTITY_TYPE).get(ResourceLocation.fromNamespaceAndPath("flywar", "missile")));
        // Exact counts pin the registrations, so one added or lost sound or ability effect changes
        // the number and fails here.
        assertEquals(50, BuiltInRegistries.registry(Registries.SOUND_EVENT).keySet().stream().filter(id -> id.getNamespace().equals("flywar")).count());
        assertEquals(3, BuiltInRegistries.registry(AbilityEntityEffect.REGISTRY_KEY).keySet().size());
        assertTrue(BuiltInRegistries.registry(net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.ATTACHMENT_TYPES)
                .containsKey(RedstoneDragon.res("tech")));

        CreativeModeTab dragonTab = BuiltInRegistries.registry(Registries.CREATIVE_MODE_TAB).get(RedstoneDragon.res("main"));
        assertEquals("Redstone Dragon", dragonTab.getDisplayName().getString());
        // The Redstone Dragon tab must list exactly the treasure pile item and nothing else.
        assertEquals(List.of(ModItems.REDSTONE_TREASURE_PILE_ITEM.get()), dragonTab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        CreativeModeTab flywarTab = BuiltInRegistries.registry(Registries.CREATIVE_MODE_TAB).get(ResourceLocation.fromNamespaceAndPath("flywar", "main"));
        assertEquals(13, flywarTab.getDisplayItems().size());

        // Payload and key-mapping totals are checked the same way, so registering one more or one
        // fewer breaks these asserts.
        assertEquals(8, PayloadRegistrar.TO_SERVER.size());
        assertEquals(7, PayloadRegistrar.TO_CLIENT.size());
        assertEquals(9, Minecraft.getInstance().options.keyMappings.size());
        // Among all key mappings, the first ending in designate must be the flywar one.
        assertEquals("key.flywar.designate", Minecraft.getInstance().options.keyMappings.stream()
                .map(KeyMapping::getName).filter(n -> n.endsWith("designate")).findFirst().orElseThrow());
        assertInstanceOf(MissileRenderer.class, Minecraft.getInstance().entityRenderers.get(FWEntities.MISSILE.get()));

        // Reading the file from disk checks the defaults and the comment line actually written for
        // the chaff options.
        Path config = FMLPaths.GAMEDIR.get().resolve("config/flywar-common.toml");
        String toml = Files.readString(config);
        assertTrue(toml.contains("chaff_enabled = true"), toml);
        assertTrue(toml.contains("chaff_decoy_chance = 0.035"), toml);
        assertTrue(toml.contains("#Allow chaff / flare deployment"), toml);
    }

    @Test
    void payloadsReachTheirHandlersDecodedThroughTheirCodecs() {
        Host host = Host.start();
        ServerPlayer player = host.join("Courier");

        PacketDistributor.sendToPlayer(player, new CountermeasureSyncPayload(3, 7));
        PacketDistributor.sendToPlayer(player, new LockWarningPayload(2, List.of(new LockWarningPayload.Threat(1, 45.0, 120.0, 0.5, "Bandit", false))));
        // Payloads are handled on tick, so the hook fields are read only after one tick.
        host.tick(1);
        assertEquals(3, FWClientHooks.flares);
        assertEquals(7, FWClientHooks.chaff);
        assertEquals(2, FWClientHooks.lockWarning);
        assertEquals("Bandit", FWClientHooks.threats.get(0).name());

        // The settings sent here come out as 180, 8000 and 1 on the player's radar state rather
        // than as sent.
        PacketDistributor.sendToServer(new RadarSettingsPayload(5000.0, 99999.0, 0, 2));
        host.tick(1);
        assertEquals(180.0, RadarManager.get(player.getUUID()).scanAngle);
        assertEquals(8000.0, RadarManager.get(player.getUUID()).range);
        assertEquals(1, RadarManager.get(player.getUUID()).baseRefreshTicks);

        // A 65-character threat name must make sending throw at once, before any tick runs.
        String tooLong = "x".repeat(65);
        assertThrows(RuntimeException.class, () -> PacketDistributor.sendToPlayer(player,
                new LockWarningPayload(1, List.of(new LockWarningPayload.Threat(0, 0, 0, 0, tooLong, false)))));
    }
}
