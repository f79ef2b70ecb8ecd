package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.entity.MissileEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Renders a missile in flight as its missile item.
 */
public class MissileRenderer extends ThrownItemRenderer<MissileEntity> {
    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
