/*
 * Runs blueprint printing and recording for players on the server. openSilo sends the client each
 * saved blueprint name with its block count. startPrint checks the player's materials up front and
 * queues a BuildJob in the shared JOBS map; onServerTick then advances it a few entries per tick
 * until the blueprint ends, a material runs out, or the player leaves or changes level.
 * handleRecorderCast takes two casts: the first stores a corner and its dimension in the player's
 * PlayerTechData, and the second saves the region between the corners through BlueprintIO.
 */
package com.quatelix.dragon.ability;

import com.quatelix.dragon.RedstoneDragon;
import com.quatelix.dragon.network.ModNetwork;
import com.quatelix.dragon.registry.ModAttachments;
import com.quatelix.dragon.util.PlayerTechData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Per-player blueprint build queue + the Recorder entry points. */
public final class BlueprintManager {

    /**
     * Keyed by player UUID, so each player has at most one active build; onServerTick removes an
     * entry once its job ends.
     */
    private static final Map<UUID, BuildJob> JOBS = new HashMap<>();
    /**
     * Counts blueprint entries examined per tick, not blocks placed: air and skipped entries also
     * use up this budget.
     */
    private static final int BLOCKS_PER_TICK = 8;
    /** 每多少个实方块额外消耗 1 个红石粉。 */
    private static final int BLOCKS_PER_REDSTONE = 20;

    private BlueprintManager() {}

    /** 向客户端发送蓝图列表及各蓝图的实方块数。 */
    public static void openSilo(ServerPlayer player) {
        java.util.List<String> names = BlueprintIO.listNames();
        java.util.List<Integer> counts = new java.util.ArrayList<>(names.size());
        for (String n : names) {
            try {
                BlueprintIO.Blueprint bp = BlueprintIO.load(player.serverLevel(), n);
                counts.add(bp.nonAirBlocks());
            } catch (Throwable t) {
                // A blueprint that fails to load is still listed with a count of 0, so names and
                // counts keep the same length and order.
                counts.add(0);
            }
        }
        // The list is sent even when empty; the chat message below then explains the empty screen.
        ModNetwork.sendBlueprintList(player, names, counts);
        if (names.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.blueprint_list_empty"), false);
        }
    }

    /** 点击某个蓝图：检查材料并启动建造。材料不足直接报告。 */
    public static void startPrint(ServerPlayer player, String name) {
        // Refusing a second start keeps the running job from being replaced by JOBS.put partway
        // through its build.
        if (JOBS.containsKey(player.getUUID())) {
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.blueprint_busy"), true);
            return;
        }
        BlueprintIO.Blueprint bp;
        try {
            bp = BlueprintIO.load(player.serverLevel(), name);
        } catch (Throwable t) {
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.blueprint_unknown", name), true);
            return;
        }
        // A blueprint with no entries is reported the same way as one that cannot be loaded.
        if (bp.blocks().isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.blueprint_unknown", name), true);
            return;
        }

        // Pre-flight: the player must already own every block + the redstone upkeep.
        MaterialPool pool = new MaterialPool(player);
        Map<Item, Integer> required = requiredMaterials(bp);
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (var entry : required.entrySet()) {
            int have = pool.count(entry.getKey());
            if (have < entry.getValue()) {
                // Reports the shortfall, not the total: needing 30 stone with 12 in the pool gives
                // "Stone x18".
                missing.add(entry.getKey().getDescription().getString() + " x" + (entry.getValue() - have));
            }
        }
        // Nothing is queued or taken when anything is short; materials are only consumed later,
        // block by block, during ticks.
        if (!missing.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.blueprint_missing",
                            String.join(", ", missing)), false);
            return;
        }

        BlockPos origin = findOrigin(player);
        // The MaterialPool used for the check is handed to the job, which draws from it as blocks
        // are placed.
        JOBS.put(player.getUUID(), new BuildJob(player.getUUID(), player.serverLevel(), origin, bp, pool));
        player.displayClientMessage(
                Component.translatable("message.redstonedragon.blueprint_started", name,
                        bp.nonAirBlocks()), false);
    }

    /** 统计蓝图所需全部材料（方块 + 红石粉维护量）。 */
    private static Map<Item, Integer> requiredMaterials(BlueprintIO.Blueprint bp) {
        // LinkedHashMap keeps first-appearance order, so the missing list follows the blueprint's
        // block order.
        Map<Item, Integer> required = new java.util.LinkedHashMap<>();
        for (BlueprintIO.BlockInfo block : bp.blocks()) {
            if (block.state().isAir()) continue;
            Item item = block.state().getBlock().asItem();
            // Air entries and blocks with no item form add no requirement; during the build such
            // item-less blocks are placed without charging an item.
            if (item == Items.AIR) continue;
            required.merge(item, 1, Integer::sum);
        }
        // Ceiling division of the blueprint's block count: 45 blocks give (45 + 19) / 20 = 3
        // redstone, 20 give 1, and 0 give none. merge adds this to any redstone dust the blocks
        // themselves already need.
        int redstone = (bp.nonAirBlocks() + BLOCKS_PER_REDSTONE - 1) / BLOCKS_PER_REDSTONE;
        if (redstone > 0) required.merge(Items.REDSTONE, redstone, Integer::sum);
        return required;
    }

    private static BlockPos findOrigin(ServerPlayer player) {
        // Looks up to 48 blocks along the view, ignoring fluids; a hit yields the neighbouring
        // cell on the hit face, so the build starts in the space in front of that face.
        net.minecraft.world.phys.HitResult hit = player.pick(48.0, 0.0F, false);
        if (hit instanceof BlockHitResult bhr && bhr.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            return bhr.getBlockPos().relative(bhr.getDirection());
        }
        // With no block in reach, the origin is the cell 6 blocks ahead of the eyes along the look
        // direction.
        return BlockPos.containing(player.getEyePosition().add(player.getLookAngle().scale(6.0)));
    }

    /* ------------------------------------------------------------------
     * Recorder: two casts mark the corner points, then the region is saved.
     * ------------------------------------------------------------------ */

    private static BlockPos findRecordPoint(ServerPlayer player) {
        // Unlike findOrigin, the range is 64 and the corner is the hit block itself; with no hit
        // it falls back to the player's own block position.
        net.minecraft.world.phys.HitResult hit = player.pick(64.0, 0.0F, false);
        if (hit instanceof BlockHitResult bhr && bhr.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            return bhr.getBlockPos();
        }
        return player.blockPosition();
    }

    public static void handleRecorderCast(ServerPlayer player) {
        PlayerTechData data = player.getData(ModAttachments.TECH.get());
        net.minecraft.resources.ResourceLocation dim = player.level().dimension().location();
        if (player.isShiftKeyDown()) {
            if (data.recorderA == null) {
                player.displayClientMessage(Component.translatable("message.redstonedragon.record_none"), true);
            } else {
                data.recorderA = null;
                data.recorderDimension = null;
                player.displayClientMessage(Component.translatable("message.redstonedragon.record_cancelled"), true);
            }
            return;
        }
        BlockPos hit = findRecordPoint(player);
        // A corner stored in another dimension is replaced, so both corners always come from the
        // same dimension.
        if (data.recorderA == null || !dim.equals(data.recorderDimension)) {
            data.recorderA = hit;
            data.recorderDimension = dim;
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.record_started",
                            hit.getX(), hit.getY(), hit.getZ()), true);
            return;
        }
        BlockPos a = data.recorderA;
        // Corner state is cleared before saving, so a failed save still returns the recorder to
        // its first step.
        data.recorderA = null;
        data.recorderDimension = null;
        try {
            BlueprintIO.SavedBlueprint saved = BlueprintIO.save(player.serverLevel(), a, hit, player.getGameProfile().getName());
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.record_saved", saved.name(),
                            saved.size().getX(), saved.size().getY(), saved.size().getZ()), false);
        } catch (Throwable t) {
            // Failures are logged with their stack trace and shown as a short message instead of
            // propagating to the caller.
            RedstoneDragon.LOGGER.warn("[RedstoneDragon] blueprint recording failed", t);
            player.displayClientMessage(
                    Component.translatable("message.redstonedragon.record_failed"), true);
        }
    }

    /* ------------------------------------------------------------------
     * Tick: advance every active build job
     * ------------------------------------------------------------------ */

    public static void onServerTick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<UUID, BuildJob>> it = JOBS.entrySet().iterator();
        while (it.hasNext()) {
            BuildJob job = it.next().getValue();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(job.playerId);
            // A job whose player is offline or in another level is dropped without a message, and
            // materials already used are not returned.
            if (player == null || player.level() != job.level) {
                it.remove();
                continue;
            }
            if (job.tick(player)) it.remove();
        }
    }

    private static final class BuildJob {
        private final UUID playerId;
        private final ServerLevel level;
        private final BlockPos origin;
        private final BlueprintIO.Blueprint blueprint;
        private final MaterialPool pool;
        /**
         * Next blueprint entry to examine; it moves past skipped entries too, so they are never
         * retried.
         */
        private int index;
        /**
         * Blocks that reached the upkeep check since redstone was last paid.
         */
        private int sinceRedstone;
        /**
         * Blocks actually set, which the completion message reports.
         */
        private int placed;
        private boolean warned;

        private BuildJob(UUID playerId, ServerLevel level, BlockPos origin, BlueprintIO.Blueprint blueprint, MaterialPool pool) {
            this.playerId = playerId;
            this.level = level;
            this.origin = origin;
            this.blueprint = blueprint;
            this.pool = pool;
        }

        /**
         * Returns true when the job is finished or must stop, which tells onServerTick to remove
         * it.
         */
        private boolean tick(ServerPlayer player) {
            int budget = BLOCKS_PER_TICK;
            // The post-decrement runs exactly BLOCKS_PER_TICK iterations, so a 100-entry blueprint
            // finishes on tick 13 (12 × 8 = 96 entries, then the last 4).
            while (budget-- > 0 && index < blueprint.blocks().size()) {
                BlueprintIO.BlockInfo b = blueprint.blocks().get(index++);
                if (b.state().isAir()) continue;
                BlockPos at = origin.offset(b.pos());
                // Cells outside the world or in unloaded chunks are skipped and cost nothing.
                if (!level.isInWorldBounds(at) || !level.isLoaded(at)) continue;
                BlockState existing = level.getBlockState(at);
                // Only air or replaceable cells are filled; existing solid blocks are kept and
                // cost nothing.
                if (!existing.canBeReplaced() && !existing.isAir()) continue;
                Item needed = b.state().getBlock().asItem();
                if (needed != Items.AIR) {
                    // Running out partway through stops the job; blocks already placed stay in the
                    // world.
                    if (!pool.consume(needed, 1)) {
                        player.displayClientMessage(
                                Component.translatable("message.redstonedragon.blueprint_material_out"), true);
                        return true;
                    }
                }
                // Counts every block that got this far, item-less ones included; the 20th, 40th
                // and each later multiple of 20 costs one redstone.
                if (++sinceRedstone >= BLOCKS_PER_REDSTONE) {
                    if (!pool.consume(Items.REDSTONE, 1)) {
                        player.displayClientMessage(
                                Component.translatable("message.redstonedragon.blueprint_redstone_out"), true);
                        return true;
                    }
                    sinceRedstone = 0;
                }
                // UPDATE_ALL notifies neighbouring blocks and sends the change to clients.
                level.setBlock(at, b.state(), Block.UPDATE_ALL);
                if (b.nbt() != null) {
                    BlockEntity be = level.getBlockEntity(at);
                    if (be != null) {
                        try {
                            // A copy is loaded so the blueprint's stored tag stays unchanged for
                            // later prints; on a load error the block still stays placed.
                            be.loadWithComponents(b.nbt().copy(), level.registryAccess());
                            be.setChanged();
                        } catch (Throwable ignored) {
                            // best-effort block entity restore
                        }
                    }
                }
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK,
                        at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 2, 0.2, 0.2, 0.2, 0.01);
                placed++;
            }
            // placed leaves out skipped entries, so the completion message can report fewer blocks
            // than the blueprint holds.
            if (index >= blueprint.blocks().size()) {
                player.displayClientMessage(
                        Component.translatable("message.redstonedragon.blueprint_done", blueprint.name(), placed), false);
                return true;
            }
            return false;
        }
    }
}
