/*
 * Registers the missile entity type under the flywar namespace through a NeoForge deferred
 * register. ENTITIES must be registered to the mod event bus for MISSILE to resolve.
 */
package com.quatelix.dragon.flywar.registry;

import com.quatelix.dragon.flywar.entity.MissileEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types of the flywar mod: the guided missile. */
public final class FWEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "flywar");

    /**
     * Gives a 0.5 by 0.5 block hitbox in the MISC category and creates each entity from
     * MissileEntity's constructor reference.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MissileEntity>> MISSILE =
            ENTITIES.register("missile", () -> EntityType.Builder.<MissileEntity>of(MissileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .build("missile"));

    private FWEntities() {}
}
