// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.toasts.ToastComponent.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Keeps the live toasts and draws them stacked down the top-right corner until they return HIDE. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();
    private final List<Long> addedAt = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /**
     * Every toast is shown at once here; Minecraft queues toasts beyond its free slots and slides
     * each one in and out.
     */
    public void addToast(Toast toast) {
        toasts.add(toast);
        addedAt.add(System.currentTimeMillis());
    }

    public void clear() {
        toasts.clear();
        addedAt.clear();
    }

    /** Stand-in: the toasts still showing, oldest first. */
    public List<Toast> toasts() {
        return List.copyOf(toasts);
    }

    public void render(GuiGraphics graphics) {
        long now = System.currentTimeMillis();
        int y = 0;
        for (int i = 0; i < toasts.size(); ) {
            Toast toast = toasts.get(i);
            PoseStack pose = graphics.pose();
            pose.pushPose();
            pose.translate((float) (graphics.guiWidth() - toast.width()), (float) y, 800.0f);
            Toast.Visibility visibility = toast.render(graphics, this, now - addedAt.get(i));
            pose.popPose();
            if (visibility == Toast.Visibility.HIDE) {
                toasts.remove(i);
                addedAt.remove(i);
            } else {
                y += toast.height();
                i++;
            }
        }
    }
}
