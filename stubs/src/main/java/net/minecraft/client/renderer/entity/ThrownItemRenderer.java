// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.ThrownItemRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;

/** Draws an entity as the item it supplies; here it remembers that item. */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private ItemStack lastItem;

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity) {
        lastItem = entity.getItem();
        super.render(entity);
    }

    public ItemStack lastItem() {
        return lastItem;
    }
}
