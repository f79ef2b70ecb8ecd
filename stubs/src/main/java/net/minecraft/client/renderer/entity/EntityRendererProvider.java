// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.EntityRendererProvider.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Empty here, while the game's Context carries the renderers and models that entity renderers
     * need.
     */
    class Context {
        public Context() {
        }
    }
}
