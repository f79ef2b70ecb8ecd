/*
 * Drives the blueprint recorder and silo abilities end to end through Host. Each test points the
 * game directory at a temp folder and starts a host with player Rec as a redstone dragon holding
 * the blueprints ability. It then places stone, a chest with a Loot tag and oak planks inside the
 * 2 x 2 x 2 box from A to B. Casting blueprint_recorder twice while looking at blocks saves that
 * box, and blueprint_silo opens the list screen. A BlueprintPrintPayload starts a print, whose
 * progress, material checks and stop conditions are read from chat messages and world blocks.
 */
package com.quatelix.dragon.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MagicData;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbility;

import com.google.gson.JsonObject;
import com.quatelix.dragon.RedstoneDragon;
import com.quatelix.dragon.client.BlueprintSiloScreen;
import com.quatelix.dragon.network.BlueprintPrintPayload;
import com.quatelix.dragon.registry.ModAttachments;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class BlueprintTest {
    private static final ResourceKey<DragonAbility> KEY = ResourceKey.create(DragonAbility.REGISTRY, RedstoneDragon.res("blueprints"));
    /**
     * The box from A to B runs from (2,64,5) to (3,65,6) and C lies inside it, so 3 of its 8 cells
     * are non-air.
     */
    private static final BlockPos A = new BlockPos(2, 64, 5), B = new BlockPos(3, 65, 6), C = new BlockPos(2, 65, 6);
    /**
     * Chat lines from the client gui; last() reads the newest one.
     */
    private final List<String> msgs = Minecraft.getInstance().gui.messages;
    @TempDir Path dir;
    private String oldDir;
    private Host host;
    private ServerPlayer p;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        oldDir = System.getProperty("standin.gamedir");
        // Set before Host.start; the files asserted under dir show that the blueprints folder
        // lands in this temp folder.
        System.setProperty("standin.gamedir", dir.toString());
        host = Host.start();
        p = host.join("Rec");
        level = p.serverLevel();
        DragonStateProvider.getData(p).setSpecies(RedstoneDragon.res("redstone_dragon"));
        MagicData.getData(p).setAbilityLevel(KEY, 1);
        level.setBlock(A, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(C, Blocks.CHEST.defaultBlockState(), 3);
        // Loot is the marker checked after printing to prove that block-entity data is copied.
        level.getBlockEntity(C).getPersistentData().putString("Loot", "gold");
        level.setBlock(B, Blocks.OAK_PLANKS.defaultBlockState(), 3);
    }

    @AfterEach
    void restore() {
        // System.setProperty rejects a null value, so a property that was unset at the start is
        // cleared instead.
        if (oldDir == null) System.clearProperty("standin.gamedir");
        else System.setProperty("standin.gamedir", oldDir);
    }

    private void cast(String effect) {
        JsonObject json = new JsonObject();
        json.addProperty("entity_effect_type", "redstonedragon:" + effect);
        // Recorder and silo casts differ only in entity_effect_type; both use the same ability
        // key.
        MagicData.cast(p, KEY, json);
    }

    /** Stands above the column (x, z) looking straight down, or ahead when pitch is 0. */
    private void stand(double x, double y, double z, float pitch) {
        host.client().setPos(x, y, z);
        host.client().setXRot(pitch);
        // The tick runs before any cast, so the cast sees the new position and pitch.
        host.tick(1);
    }

    private void recordAB() {
        // From y 66 over column (2,5) the first block below is A's stone, and from y 67 over (3,6)
        // it is B's planks, so the two casts mark A and then B.
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        stand(3.5, 67, 6.5, 90);
        cast("blueprint_recorder");
    }

    private String last() { return msgs.get(msgs.size() - 1); }

    private void give(Item item, int n) { p.getInventory().add(new ItemStack(item, n)); }

    private int count(BlockPos from, int dx, int dy, BlockState state) {
        int n = 0;
        // Counts matching states in the x-y face at from's z, dx wide and dy tall; the big wall
        // lies in one z plane.
        for (int x = 0; x < dx; x++) for (int y = 0; y < dy; y++) if (level.getBlockState(from.offset(x, y, 0)) == state) n++;
        return n;
    }

    /** A 10 x 4 wall of stone at x 50..59, y 64..67, z 50 saved as Big_1 (40 blocks: 2 redstone). */
    private void bigBlueprint() throws Exception {
        // 10 x 4 = 40 stone blocks, matching the 40 stone given.
        for (int x = 50; x < 60; x++) for (int y = 64; y < 68; y++) level.setBlock(new BlockPos(x, y, 50), Blocks.STONE.defaultBlockState(), 3);
        BlueprintIO.save(level, new BlockPos(50, 64, 50), new BlockPos(59, 67, 50), "Big");
        give(Items.STONE, 40);
        give(Items.REDSTONE, 2);
    }

    @Test
    void recorderMarksCornerAThenSavesTheBox() throws Exception {
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        assertEquals("Corner A marked at 2, 64, 5", last());
        stand(3.5, 67, 6.5, 90);
        cast("blueprint_recorder");
        // Names start at author_1, and the size reported is the inclusive box, 2 x 2 x 2.
        assertEquals("Blueprint Rec_1 saved (2 x 2 x 2)", last());
        assertTrue(Files.exists(dir.resolve("blueprints/Rec_1.nbt")));
        // Air is not saved, so only 3 of the box's 8 cells come back.
        assertEquals(3, BlueprintIO.load(level, "Rec_1").nonAirBlocks());
    }

    @Test
    void recorderCancelsOnCrouchStartsOverInAnotherDimensionAndReportsAFailedSave() throws Exception {
        // Crouching turns the cast into a cancel; with no corner marked there is nothing to
        // cancel.
        host.client().setShiftKeyDown(true);
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        assertEquals("Nothing to cancel", last());
        host.client().setShiftKeyDown(false);
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        host.client().setShiftKeyDown(true);
        host.tick(1);
        cast("blueprint_recorder");
        assertEquals("Recording cancelled", last());
        // Cancelling also clears the stored corner in the player's TECH data.
        assertEquals(null, p.getData(ModAttachments.TECH.get()).recorderA);

        host.client().setShiftKeyDown(false);
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        // After the move to the Nether, the next cast marks a new corner A instead of saving, so
        // no blueprint file appears.
        host.changeDimension(p, host.server.getLevel(Level.NETHER));
        cast("blueprint_recorder");
        assertTrue(last().startsWith("Corner A marked at"), last());
        assertEquals(List.of(), BlueprintIO.listNames());

        // A plain file at the folder path makes creating the blueprints directory fail, and the
        // cast reports that as a failed recording.
        Files.writeString(dir.resolve("blueprints"), "not a folder");
        cast("blueprint_recorder");
        assertEquals("Blueprint recording failed", last());
    }

    @Test
    void siloCastOpensTheScreenListingEachBlueprintWithItsBlockCount() throws Exception {
        cast("blueprint_silo");
        host.tick(1);
        assertEquals("No blueprints", last());
        BlueprintSiloScreen screen = (BlueprintSiloScreen) Minecraft.getInstance().screen;
        // With no blueprints the screen still opens, but it holds no buttons.
        assertTrue(screen.children().isEmpty());

        recordAB();
        recordAB();
        cast("blueprint_silo");
        host.tick(1);
        assertEquals(List.of("Rec_1 (3 blocks)", "Rec_2 (3 blocks)"), Minecraft.getInstance().screen.children().stream()
                .map(w -> ((AbstractWidget) w).getMessage().getString()).toList());

        // Copies Rec_1 to Rec_3 through Rec_513, giving 513 files in all. The screen adds one
        // button per name, so 512 buttons means only 512 names reached it.
        for (int i = 3; i <= 513; i++) Files.copy(dir.resolve("blueprints/Rec_1.nbt"), dir.resolve("blueprints/Rec_" + i + ".nbt"));
        cast("blueprint_silo");
        host.tick(1);
        assertEquals(512, Minecraft.getInstance().screen.children().size());
    }

    @Test
    void clickingABlueprintPrintsItSixBlocksAheadBlockForBlockConsumingTheItems() {
        recordAB();
        give(Items.STONE, 1);
        give(Items.OAK_PLANKS, 1);
        give(Items.CHEST, 1);
        give(Items.REDSTONE, 1);
        // Pitch 0 looks straight ahead from (20.5,64,0.5); the copy is expected with its A corner
        // at (20,65,6).
        stand(20.5, 64, 0.5, 0);
        cast("blueprint_silo");
        host.tick(1);
        AbstractWidget button = (AbstractWidget) Minecraft.getInstance().screen.children().get(0);
        // Clicking sends the print request and closes the screen at once; the server acts on the
        // next tick.
        host.click(button.getX() + 2, button.getY() + 2);
        assertEquals(null, Minecraft.getInstance().screen);
        host.tick(1);
        // One tick is enough here because 3 blocks fit within the 8 placed per tick.
        assertEquals(List.of("Building Rec_1 (3 blocks)", "Blueprint Rec_1 done: 3 blocks placed"), msgs.subList(msgs.size() - 2, msgs.size()));

        BlockPos origin = new BlockPos(20, 65, 6);
        for (int x = 0; x < 2; x++) for (int y = 0; y < 2; y++) for (int z = 0; z < 2; z++) {
            assertEquals(level.getBlockState(A.offset(x, y, z)), level.getBlockState(origin.offset(x, y, z)));
        }
        // Offset (0,1,1) is C relative to A, so the copied chest must carry the Loot tag.
        assertEquals("gold", level.getBlockEntity(origin.offset(0, 1, 1)).getPersistentData().getString("Loot"));
        // One item of each block type was given and all three were used, leaving only the dust.
        assertEquals(1, p.getInventory().items.stream().filter(s -> !s.isEmpty()).count(), "only the redstone is left");
    }

    @Test
    void printChecksMaterialsIncludingBackpacksAndBuildsBesideTheLookedAtBlockIntoReplaceablesOnly() {
        recordAB();
        give(Items.STONE, 1);
        // The looked-at block is this stone at (30,65,10); the print is expected to start beside
        // it at (30,65,9).
        level.setBlock(new BlockPos(30, 65, 10), Blocks.STONE.defaultBlockState(), 3);
        stand(30.5, 64, 0.5, 0);
        PacketDistributor.sendToServer(new BlueprintPrintPayload("Rec_1"));
        host.tick(1);
        assertTrue(last().startsWith("Missing materials: "), last());
        assertEquals("Missing materials: Chest x1, Oak Planks x1, Redstone Dust x1", last());
        // A refused print takes nothing: the single stone is still there, and no block appears
        // over the next ticks.
        assertEquals(1, p.getInventory().items.get(0).getCount());
        host.tick(2);
        assertTrue(level.getBlockState(new BlockPos(30, 65, 9)).isAir(), "nothing started");

        ItemStack pack = new ItemStack(new BackpackItem(new Item.Properties()));
        BackpackWrapper.fromStack(pack).setStackInSlot(0, new ItemStack(Items.OAK_PLANKS));
        BackpackWrapper.fromStack(pack).setStackInSlot(1, new ItemStack(Items.CHEST));
        // Planks and chest sit in a backpack and dust sits in the offhand; all of these must count
        // as materials.
        p.getInventory().items.set(5, pack);
        p.getInventory().offhand.set(0, new ItemStack(Items.REDSTONE));
        // Grass at the planks' target is replaceable and gets overwritten. The planks at the
        // chest's target (30,66,10) block the chest, so only 2 blocks are placed.
        level.setBlock(new BlockPos(31, 66, 10), Blocks.SHORT_GRASS.defaultBlockState(), 3);
        level.setBlock(new BlockPos(30, 66, 10), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        PacketDistributor.sendToServer(new BlueprintPrintPayload("Rec_1"));
        host.tick(1);
        assertEquals("Blueprint Rec_1 done: 2 blocks placed", last());
        assertEquals(Blocks.STONE.defaultBlockState(), level.getBlockState(new BlockPos(30, 65, 9)));
        assertEquals(Blocks.OAK_PLANKS.defaultBlockState(), level.getBlockState(new BlockPos(31, 66, 10)));
        assertEquals(Blocks.OAK_PLANKS.defaultBlockState(), level.getBlockState(new BlockPos(30, 66, 10)), "a solid block stays");
        BackpackWrapper bag = BackpackWrapper.fromStack(pack);
        assertTrue(bag.getInventoryHandler().getStackInSlot(0).isEmpty());
        // Materials are taken only for blocks actually placed, so the unplaced chest stays in the
        // backpack.
        assertEquals(1, bag.getInventoryHandler().getStackInSlot(1).getCount(), "the chest was not placed, so not used");
    }

    @Test
    void printPlacesEightBlocksATickAndStopsWhenRedstoneRunsOutMidway() throws Exception {
        bigBlueprint();
        stand(0.5, 64, -20.5, 0);
        PacketDistributor.sendToServer(new BlueprintPrintPayload("Big_1"));
        host.tick(1);
        BlockPos origin = new BlockPos(0, 65, -15);
        // Eight stones after the first tick shows the per-tick limit.
        assertEquals(8, count(origin, 10, 4, Blocks.STONE.defaultBlockState()));
        // Slot 1 holds the 2 redstone given after the 40 stone in slot 0; clearing it leaves the
        // print without dust.
        p.getInventory().items.set(1, ItemStack.EMPTY);
        host.tick(3);
        assertEquals("Out of redstone dust", last());
        // The wall stops at 19 stones and stays there through 3 more ticks.
        assertEquals(19, count(origin, 10, 4, Blocks.STONE.defaultBlockState()));
        host.tick(3);
        assertEquals(19, count(origin, 10, 4, Blocks.STONE.defaultBlockState()));
    }

    @Test
    void printReportsUnknownAndBusyAndEndsWhenThePlayerChangesDimension() throws Exception {
        PacketDistributor.sendToServer(new BlueprintPrintPayload("nope"));
        host.tick(1);
        assertEquals("Unknown blueprint: nope", last());

        bigBlueprint();
        stand(0.5, 64, -20.5, 0);
        PacketDistributor.sendToServer(new BlueprintPrintPayload("Big_1"));
        host.tick(1);
        PacketDistributor.sendToServer(new BlueprintPrintPayload("Big_1"));
        host.tick(1);
        // A second request during a print is refused, and the running job continues.
        assertEquals("Already building a blueprint", last());
        BlockPos origin = new BlockPos(0, 65, -15);
        // Two ticks at 8 blocks each gives 16.
        assertEquals(16, count(origin, 10, 4, Blocks.STONE.defaultBlockState()));
        host.changeDimension(p, host.server.getLevel(Level.NETHER));
        // Leaving the dimension ends the job: returning adds no blocks, and no done message ever
        // appears.
        host.tick(2);
        host.changeDimension(p, level);
        host.tick(5);
        assertEquals(16, count(origin, 10, 4, Blocks.STONE.defaultBlockState()));
        assertFalse(msgs.stream().anyMatch(m -> m.contains("done")));
    }

    @Test
    void techDataKeepsTheBookmarkAndPrintJobsThroughSaveReloadAndDeath() {
        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        // printJobs is set by hand to show that the field survives reload and respawn unchanged.
        p.getData(ModAttachments.TECH.get()).printJobs = 3;
        // Corner A marked before the reload must still be there, since the next cast saves rather
        // than marking.
        p = host.saveAndReload(p);
        stand(3.5, 67, 6.5, 90);
        cast("blueprint_recorder");
        assertEquals("Blueprint Rec_1 saved (2 x 2 x 2)", last());

        stand(2.5, 66, 5.5, 90);
        cast("blueprint_recorder");
        // The bookmark also carries through respawn, and the second save gets Rec_2 because Rec_1
        // exists.
        p = host.respawn(p);
        stand(3.5, 67, 6.5, 90);
        cast("blueprint_recorder");
        assertEquals("Blueprint Rec_2 saved (2 x 2 x 2)", last());
        assertEquals(3, p.getData(ModAttachments.TECH.get()).printJobs);
    }
}
