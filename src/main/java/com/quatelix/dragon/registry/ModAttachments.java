/*
 * Registers one player attachment type, "tech", in the redstonedragon namespace. It holds
 * PlayerTechData, which is saved with its holder.
 */
package com.quatelix.dragon.registry;

import com.quatelix.dragon.util.PlayerTechData;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** mod 侧附件注册：玩家科技数据（死亡后保留）。 */
public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> REG =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "redstonedragon");

    /**
     * PlayerTechData::new supplies the default value when the data is first read. copyOnDeath
     * carries it over to the respawned player.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerTechData>> TECH =
            REG.register("tech", () -> AttachmentType
                    .serializable(PlayerTechData::new)
                    .copyOnDeath()
                    .build());

    private ModAttachments() {}
}
