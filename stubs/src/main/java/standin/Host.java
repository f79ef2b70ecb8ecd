// The stand-in host's part: starts the game with the mods, lets players join and act, ticks, and shows what the client shows.
package standin;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class Host {
    private static boolean loaded;
    public final MinecraftServer server = new MinecraftServer();
    private final Minecraft mc = Minecraft.getInstance();

    private Host() {}

    /** Loads the mods (once per JVM) and opens a new world; the client is cleared. */
    public static synchronized Host start() {
        try {
            if (!loaded) {
                ModLoader.load();
                loaded = true;
            }
        } catch (Exception e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) logOutClient();
        mc.gui.messages.clear();
        mc.getSoundManager().played.clear();
        mc.getToasts().clear();
        return new Host();
    }

    /** Re-reads every registered config file (after it was edited). */
    public void reloadConfigs() {
        ModConfig.ALL.forEach(ModConfig::load);
    }

    /** A player joins the overworld; the first one is this client's. */
    public ServerPlayer join(String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(0.5, 64.0, 0.5);
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        if (mc.player == null) {
            mc.level = new ClientLevel(level);
            mc.player = new LocalPlayer(mc.level, player);
            mc.setCameraEntity(mc.player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public LocalPlayer client() { return mc.player; }

    /** The player leaves; for this client's player the client logs out too. */
    public void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        player.serverLevel().removePlayer(player);
        if (mc.player != null && mc.player.serverPlayer() == player) logOutClient();
    }

    private static void logOutClient() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.player = null;
        mc.level = null;
        mc.screen = null;
        mc.setCameraEntity(null);
    }

    /** Moves a player to another dimension (its client follows). */
    public void changeDimension(ServerPlayer player, ServerLevel to) {
        player.serverLevel().removePlayer(player);
        to.addFreshEntity(player);
        if (mc.player != null && mc.player.serverPlayer() == player) {
            mc.level = new ClientLevel(to);
            mc.player.setLevel(mc.level);
        }
    }

    /** Death and respawn: a new body with what its attachments copy on death. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer fresh = new ServerPlayer(server, dead.serverLevel(), dead.getGameProfile());
        fresh.copyAttachmentsOnDeath(dead);
        replace(dead, fresh);
        return fresh;
    }

    /** Saves the player to NBT and loads it back into a new body, as a server restart does. */
    public ServerPlayer saveAndReload(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        ServerPlayer loaded = new ServerPlayer(server, player.serverLevel(), player.getGameProfile());
        loaded.load(tag);
        replace(player, loaded);
        return loaded;
    }

    private void replace(ServerPlayer old, ServerPlayer fresh) {
        ServerLevel level = old.serverLevel();
        level.removePlayer(old);
        level.addFreshEntity(fresh);
        server.getPlayerList().getPlayers().set(server.getPlayerList().getPlayers().indexOf(old), fresh);
        if (mc.player != null && mc.player.serverPlayer() == old) {
            mc.player = new LocalPlayer(mc.level, fresh);
            mc.setCameraEntity(mc.player);
        }
    }

    /** Saves an entity and loads it back into its level (the old one is gone). */
    public Entity saveAndReload(Entity entity) {
        CompoundTag tag = new CompoundTag();
        entity.save(tag);
        entity.discard();
        ServerLevel level = (ServerLevel) entity.level();
        level.tick();
        Entity loaded = EntityType.create(tag, level).orElseThrow();
        level.addFreshEntity(loaded);
        return loaded;
    }

    /** n game ticks: the client's movement goes to the server, the server ticks, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            LocalPlayer player = mc.player;
            if (player != null) {
                boolean flying = player.getAbilities().flying || player.isFallFlying();
                player.setPos(player.position().add(player.getDeltaMovement()));
                player.setOnGround(!flying && !mc.level.getBlockState(BlockPos.containing(player.position().subtract(0, 0.01, 0))).isAir());
                player.sendPosition();
            }
            server.tickServer();
            mc.runTasks();
            if (mc.player != null) {
                mc.player.tick();
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            mc.gui.tick();
        }
    }

    /** Presses a key binding once, by its name (e.g. "key.flywar.toggle_radar"). */
    public void press(String keyName) {
        for (KeyMapping key : mc.options.keyMappings) {
            if (key.getName().equals(keyName)) {
                key.press();
                return;
            }
        }
        throw new IllegalArgumentException("No key binding " + keyName);
    }

    /** The client uses the item in the main hand (right click); the server handles it. */
    public InteractionResult useItem() {
        ServerPlayer sp = mc.player.serverPlayer();
        // Calls Item.use directly, so the spectator and cooldown checks of Minecraft's server item
        // use are skipped.
        return sp.getMainHandItem().getItem().use(sp.serverLevel(), sp, InteractionHand.MAIN_HAND).getResult();
    }

    /** A left click on the open screen. */
    public void click(double x, double y) {
        mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);   // a button may have closed it
    }

    /** A left-button drag on the open screen. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        mc.screen.mouseClicked(fromX, fromY, 0);
        mc.screen.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        mc.screen.mouseReleased(toX, toY, 0);
    }

    /** What the client shows now: the open screen, or the HUD, and the toasts. */
    public BufferedImage frame() {
        GuiGraphics graphics = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        if (mc.screen != null) mc.screen.render(graphics, 0, 0, 0.0F);
        else NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        mc.getToasts().render(graphics);
        return graphics.image();
    }

    public void screenshot(Path png) throws IOException {
        ImageIO.write(frame(), "png", png.toFile());
    }
}
