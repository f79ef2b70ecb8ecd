// Stand-in for Minecraft 1.21.1 net.minecraft.client.Minecraft: the integrated client.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> entityRenderers =
            new java.util.HashMap<>();
    private final Window window = new Window();
    private final ToastComponent toasts = new ToastComponent(this);
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    @Nullable private Entity cameraEntity;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public ToastComponent getToasts() { return toasts; }

    public SoundManager getSoundManager() { return soundManager; }

    @Nullable public Entity getCameraEntity() { return cameraEntity; }

    public void setCameraEntity(@Nullable Entity entity) { cameraEntity = entity; }

    /**
     * A null screen stays null and the old screen gets no removed call here, whereas Minecraft
     * calls removed on the old screen and opens the title screen when no level is loaded.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Runs on the client thread at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }
}
