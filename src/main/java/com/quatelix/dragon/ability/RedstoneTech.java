/*
 * Connects the redstone dragon species to FlyWar and DragonSurvival. At mod construction
 * registerFlyWarBridges gives FlyWar one shared species check for radar, missile and RWR
 * targeting, plus a chaff payment hook. payChaff and the per-tick mana passive both gate on that
 * check and read learned levels through abilityLevel. They then spend from or refill the
 * DragonSurvival mana pool through ManaHandler.
 */
package com.quatelix.dragon.ability;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateHandler;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.handlers.magic.ManaHandler;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MagicData;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbility;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;

import com.quatelix.dragon.RedstoneDragon;
import com.quatelix.dragon.flywar.api.FlyWarApi;
import com.quatelix.dragon.flywar.compat.BackpackCompat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * RedstoneTech —— 红石龙科技树。
 *
 * <p>通过 FlyWar 的 Api 接口为红石龙提供：
 * <ul>
 *   <li>{@link #isRedstoneDragon} —— 雷达 / 导弹 / RWR 的目标识别；
 *   <li>{@link #payChaff} —— 诱饵弹扣费：背包红石粉优先，回退到龙族魔力；
 *   <li>{@link #onPlayerTick} —— 「红石火花」被动：站在标签内的方块上回复龙族魔力。
 * </ul>
 *
 * <p>三个 FlyWar 接口描述的是同一件事（目标是否为红石龙），
 * 所以共用一个 {@link #isRedstoneDragon} 作为实现。
 *
 * <p>龙族魔力由 DragonSurvival 的 {@link ManaHandler} 管理，本模块只复用这套数据。
 *
 * <p>能力等级的读取包在 {@link #abilityLevel} 的 try/catch(Throwable) 里：
 * 读取失败时等级恒为 0，技能失效而不崩溃。
 */
public final class RedstoneTech {

    /** DragonSurvival 种族 species id 的路径。 */
    public static final String SPECIES_PATH = "redstone_dragon";
    /** 「红石火花」被动能力 id。 */
    public static final String MANA_ABILITY = "redstone_mana";
    /** 「诱饵弹发射器」能力 id（等级决定单发能量消耗）。 */
    public static final String CHAFF_ABILITY = "chaff_dispenser";

    /**
     * 可充能的回能方块标签。
     * 由 resource reload 管理；修改标签只需改 JSON，无需重编译。
     */
    public static final TagKey<Block> MANA_BOOST_BLOCKS =
            TagKey.create(Registries.BLOCK, RedstoneDragon.res("mana_boost_blocks"));

    /** 每种「读取某能力等级时的对接失败」只记一次 ERROR，防刷屏。 */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private RedstoneTech() {}

    /** 在模组构造时调用一次，把各个桥接接口注册到 FlyWar 上。 */
    public static void registerFlyWarBridges() {
        FlyWarApi.setExternalRadarProvider(RedstoneTech::isRedstoneDragon);
        FlyWarApi.setExternalMissileProvider(RedstoneTech::isRedstoneDragon);
        // Of the four hooks, only the chaff one spends anything.
        FlyWarApi.setExternalChaffProvider(RedstoneTech::payChaff);
        FlyWarApi.setRwrProvider(RedstoneTech::isRedstoneDragon);
    }

    /** 判断一个玩家是否是 DragonSurvival 红石龙。 */
    public static boolean isRedstoneDragon(Player player) {
        DragonStateHandler h = DragonStateProvider.getData(player);
        // Players without dragon state, or who are not dragons, never count as redstone dragons.
        if (h == null || !h.isDragon()) {
            return false;
        }
        ResourceLocation species = h.speciesId();
        // Both parts must match exactly; a redstone_dragon path under another namespace does not
        // count.
        return species != null
                && RedstoneDragon.MODID.equals(species.getNamespace())
                && SPECIES_PATH.equals(species.getPath());
    }

    /**
     * 诱饵弹扣费：背包里有红石粉则扣 1，否则尝试从龙族魔力扣除按能力等级计算的额度。
     *
     * @return true = 付费成功、放行施放；false = 两个库存都不够、阻断
     */
    private static boolean payChaff(ServerPlayer player) {
        // Anyone else who reaches this hook is refused.
        if (!isRedstoneDragon(player)) {
            return false;
        }
        // The backpack is tried first, so mana is spent only when no redstone dust could be taken.
        if (BackpackCompat.consume(player, stack -> stack.is(Items.REDSTONE), 1)) {
            return true;
        }
        // Level is capped at 5: level 0 (unlearned or unreadable) costs 0.1 and level 2 costs
        // 0.08; the 0.05 floor equals the level-5 cost.
        int level = Math.min(5, abilityLevel(player, CHAFF_ABILITY));
        // 「诱饵弹发射器」每级降低一点单发能量消耗：1 级 0.09、5 级 0.05。
        float cost = Math.max(0.05f, 0.1f - level * 0.01f);
        // Checking first means a refused payment takes no mana.
        if (ManaHandler.hasEnoughMana(player, cost)) {
            ManaHandler.consumeMana(player, cost);
            return true;
        }
        // The true flag shows the refusal on the action bar, not in chat.
        player.displayClientMessage(
                Component.translatable("message.redstonedragon.chaff_no_charge"), true);
        return false;
    }

    /**
     * 读取玩家某个 RedstoneTech 技能的等级。
     *
     * <p>走 {@code MagicData} 的能力实例表。任何取值失败都吞掉（首次以 ERROR
     * 记录）并返回 0。
     *
     * @return 等级 >= 1 表示技能存在且已学；0 表示不存在 / 未学 / 读取失败
     */
    public static int abilityLevel(Player player, String abilityPath) {
        try {
            MagicData magic = MagicData.getData(player);
            // A player without magic data counts as not having learned the ability.
            if (magic == null) {
                return 0;
            }
            // Ability ids always use this mod's namespace, e.g. chaff_dispenser becomes
            // redstonedragon:chaff_dispenser.
            ResourceKey<DragonAbility> key = ResourceKey.create(
                    DragonAbility.REGISTRY,
                    ResourceLocation.fromNamespaceAndPath(RedstoneDragon.MODID, abilityPath));
            DragonAbilityInstance instance = magic.getAbility(key);
            // Negative levels clamp to 0, so callers can test level <= 0.
            return instance == null ? 0 : Math.max(0, instance.level());
        } catch (Throwable t) { // Throwable：类不存在是 Error 而非 Exception
            // Set.add is true only the first time for a path, so each failing ability logs one
            // error; later failures just return 0.
            if (WARNED.add(abilityPath)) {
                RedstoneDragon.LOGGER.error(
                        "[RedstoneDragon] cannot read ability level '{}'",
                        abilityPath, t);
            }
            return 0;
        }
    }

    /**
     * 「红石火花」被动：红石龙站在可充能的方块上时，按能力等级每 tick 回复龙族魔力。
     *
     * <p>它回的就是同一条龙族魔力，所以诱饵弹等其他能力会同步受益。
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server-side players are handled, so mana changes once per tick on the server.
        if (!(event.getEntity() instanceof ServerPlayer player) || !isRedstoneDragon(player)) {
            return;
        }
        int level = abilityLevel(player, MANA_ABILITY);
        // Without the learned passive there is no regeneration at all, not even the base rate.
        if (level <= 0) {
            return;
        }
        // 在脚底略下方取样，取到脚下那格方块。
        BlockPos below = BlockPos.containing(player.getX(), player.getY() - 0.2, player.getZ());
        // Example: feet at y = 64.0 sample y = 63.8, which lands in the block at y = 63.
        BlockState belowState = player.level().getBlockState(below);
        if (!belowState.is(MANA_BOOST_BLOCKS)) {
            return;
        }
        // 基础 0.012/tick，每级 +0.008/tick。
        float perTick = 0.012f + 0.008f * level;
        // Level 1 adds 0.02 and level 3 adds 0.036 on every tick spent on a tagged block.
        ManaHandler.replenishMana(player, perTick);

        // 每 40 tick 生成一次粒子特效。
        if (player.tickCount % 40 == 0 && player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX(), player.getY() + 0.4, player.getZ(),
                    6, 0.4, 0.2, 0.4, 0.01);
        }
    }
}
