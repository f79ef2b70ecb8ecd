// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerLevel: ticks its entities; particles, sounds and explosions are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private long gameTime;
    /** What the level sent that the stand-in does not draw or play: "particle NAME xCOUNT", "sound ID", "explosion R". */
    public final List<String> recorded = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** Shared with this world's client view. */
    public java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocksView() { return blocks; }

    public java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntitiesView() { return blockEntities; }

    @Override protected List<Entity> entityList() { return new ArrayList<>(entities.values()); }

    public List<Entity> getAllEntities() { return entityList(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer sp && !sp.isRemoved()) out.add(sp);
        return out;
    }

    @Override public long getGameTime() { return gameTime; }

    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    @Nullable public Entity getEntity(UUID id) { return entities.get(id); }

    @Override
    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // A second entity with the same UUID replaces the first; Minecraft refuses it.
        entities.put(entity.getUUID(), entity);
    }

    public void removePlayer(ServerPlayer player) { entities.remove(player.getUUID()); }

    /** One game tick: time advances, every living entity but the players ticks, the removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity e : entityList()) {
            if (!e.isRemoved() && !(e instanceof Player)) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        recorded.add("particle " + type + " x" + count);
        // Returns count; Minecraft returns how many players were sent the particles.
        return count;
    }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        // Only recorded: no player hears it, and except is ignored.
        recorded.add("sound " + sound.getLocation());
    }

    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Only recorded: no block breaks and no entity is hurt or pushed, unlike Minecraft.
        recorded.add("explosion " + radius);
    }
}
