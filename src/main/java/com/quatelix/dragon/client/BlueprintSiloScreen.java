/*
 * Shows a centered panel with one button per blueprint name, labelled with its block count.
 * Clicking a button sends a BlueprintPrintPayload for that name to the server and closes the
 * screen. With no names, it draws an empty-list line instead of buttons. init and render both
 * place things from width, height and panelHeight, so the buttons line up with the painted panel.
 */
package com.quatelix.dragon.client;

import com.quatelix.dragon.network.BlueprintPrintPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Blueprint silo: lists the player's saved blueprints; clicking one asks the
 * server to print it and closes the screen.
 */
public class BlueprintSiloScreen extends Screen {
    private static final int PANEL_W = 240;
    private static final int ROW_H = 22;
    private static final int HEADER_H = 30;

    private static final int COLOR_VEIL = 0xD8080B0F;
    private static final int COLOR_GLASS = 0xE60A140D;
    private static final int COLOR_BORDER = 0x803DDC84;
    private static final int COLOR_TOP = 0x33FFFFFF;
    private static final int COLOR_LABEL = 0xFF7CFC9A;
    private static final int COLOR_MUTED = 0x993DDC84;

    /**
     * names and blockCounts are parallel lists; blockCounts needs an entry for every index of
     * names.
     */
    private final List<String> names;
    private final List<Integer> blockCounts;

    public BlueprintSiloScreen(List<String> names, List<Integer> blockCounts) {
        super(Component.translatable("screen.redstonedragon.silo.title"));
        this.names = List.copyOf(names);
        this.blockCounts = List.copyOf(blockCounts);
    }

    @Override
    protected void init() {
        int x = (width - PANEL_W) / 2;
        int y = (height - panelHeight()) / 2;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // The lambda captures this row's name, so each button sends its own entry.
            addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstonedragon.silo.entry", name, blockCounts.get(i)), button -> {
                        PacketDistributor.sendToServer(new BlueprintPrintPayload(name));
                        onClose();
                    }).bounds(x + 14, y + HEADER_H + i * ROW_H, PANEL_W - 28, 18).build());
        }
    }

    /** One row per blueprint, or one for the empty line. */
    private int panelHeight() {
        // Example: two names give 30 + 2 * 22 + 8 = 82 pixels; no names still reserve one row, 60
        // pixels.
        return HEADER_H + Math.max(1, names.size()) * ROW_H + 8;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, COLOR_VEIL);
        int x = (width - PANEL_W) / 2;
        int y = (height - panelHeight()) / 2;
        graphics.fill(x, y, x + PANEL_W, y + panelHeight(), COLOR_GLASS);
        graphics.renderOutline(x, y, PANEL_W, panelHeight(), COLOR_BORDER);
        graphics.fill(x + 1, y + 1, x + PANEL_W - 1, y + 2, COLOR_TOP); // glass top highlight
        graphics.drawString(font, title, x + 14, y + 10, COLOR_LABEL, true);
        graphics.fill(x + 14, y + 22, x + PANEL_W - 14, y + 23, COLOR_BORDER); // header rule
        if (names.isEmpty()) {
            graphics.drawString(font, Component.translatable("screen.redstonedragon.silo.empty"),
                    x + 14, y + HEADER_H + 5, COLOR_MUTED, true);
        }
        // Called after the panel is filled so the buttons draw on top of it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the list is open.
        return false;
    }
}
