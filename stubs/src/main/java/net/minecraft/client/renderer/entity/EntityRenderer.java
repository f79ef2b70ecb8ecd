// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.EntityRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** The 3D world is not drawn in the stand-in: a renderer records what it was asked to draw. */
public abstract class EntityRenderer<T extends Entity> {
    private int renderCount;
    private T lastRendered;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Stand-in for the per-frame draw call: records the entity. */
    public void render(T entity) {
        renderCount++;
        lastRendered = entity;
    }

    public int renderCount() {
        return renderCount;
    }

    public T lastRendered() {
        return lastRendered;
    }
}
