// Stand-in for Minecraft 1.21.1 net.minecraft.client.multiplayer.ClientLevel: the client's view of the same world.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

/**
 * Reads entities, game time and the scoreboard straight from the wrapped server level, and hands
 * sounds, explosions and spawned entities to it, while the game's client level keeps its own
 * copies in step through network packets.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), server.blocksView(), server.blockEntitiesView());
        this.server = server;
    }

    /** The server's entities, with this client's own player seen as its LocalPlayer. */
    @Override
    protected List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.getAllEntities()) {
            out.add(asSeen(e));
        }
        return out;
    }

    private Entity asSeen(Entity e) {
        Player own = Minecraft.getInstance().player;
        return own != null && e.getUUID().equals(own.getUUID()) ? own : e;
    }

    @Override
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Player p : server.players()) out.add((Player) asSeen(p));
        return out;
    }

    @Override public boolean isClientSide() { return true; }

    @Override public long getGameTime() { return server.getGameTime(); }

    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    @Override public void addFreshEntity(Entity entity) { server.addFreshEntity(entity); }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.playSound(except, x, y, z, sound, source, volume, pitch);
    }

    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        server.explode(source, damageSource, calculator, x, y, z, radius, fire, interaction);
    }
}
