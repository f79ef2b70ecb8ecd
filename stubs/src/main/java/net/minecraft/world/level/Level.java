// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.Level: blocks in a map (absent = air) and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    /**
     * Seeded with a fixed value, so every level gives the same sequence; Minecraft seeds each
     * level's random randomly.
     */
    public final RandomSource random = RandomSource.create(1234L);
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    protected Level(ResourceKey<Level> dimension) {
        this(dimension, new HashMap<>(), new HashMap<>());
    }

    /** The entities of this level as this side sees them. */
    protected abstract List<? extends Entity> entityList();

    public abstract List<? extends Player> players();

    public abstract long getGameTime();

    public abstract Scoreboard getScoreboard();

    public abstract void addFreshEntity(Entity entity);

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return false; }

    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.EMPTY; }

    public DamageSources damageSources() { return damageSources; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Ignores flags and updates no neighbours, and returns true even when the state is unchanged,
     * where Minecraft returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        // A fresh block entity replaces any old one at the position even when the block is the
        // same, where Minecraft keeps it.
        BlockEntity be = state.getBlock().newBlockEntity(pos, state);
        if (be == null) blockEntities.remove(pos);
        else blockEntities.put(pos, be);
        return true;
    }

    @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y; }

    public boolean isLoaded(BlockPos pos) { return true; }

    /** Top non-air block of the column + 1 (or the bottom of the world). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: any stored block counts.
        int top = MIN_Y;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z) top = Math.max(top, pos.getY() + 1);
        }
        return top;
    }

    /** Walks the segment block by block (Amanatides-Woo) and stops at the first non-air block. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.x);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.y);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.z);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        Direction face = Direction.UP;
        double t = 0.0;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            // Every non-air block stops the ray as a full cube and fluids never do, whatever the
            // context asks; Minecraft uses the block's shape.
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(from.add(d.scale(t)), face, pos, false);
            }
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) {
                t = tmx;
                if (t > 1.0) break;
                x += sx;
                tmx += tdx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (tmy < tmz) {
                t = tmy;
                if (t > 1.0) break;
                y += sy;
                tmy += tdy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tmz;
                if (t > 1.0) break;
                z += sz;
                tmz += tdz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        // The miss face is always UP; Minecraft uses the direction nearest to from minus to.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        // Spectators are included; Minecraft's two-argument form leaves them out.
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Spectators are included here too, unlike Minecraft.
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public abstract void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                                   SoundSource source, float volume, float pitch);

    public abstract void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                                 double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction);

    public enum ExplosionInteraction { NONE, BLOCK, TNT }
}
