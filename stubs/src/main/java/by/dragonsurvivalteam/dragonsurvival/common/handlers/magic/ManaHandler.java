// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.common.handlers.magic.ManaHandler: the dragon's mana pool.
package by.dragonsurvivalteam.dragonsurvival.common.handlers.magic;

import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MagicData;

import net.minecraft.world.entity.player.Player;

public final class ManaHandler {
    private ManaHandler() {}

    public static boolean hasEnoughMana(Player player, float amount) {
        MagicData data = MagicData.getData(player);
        return data != null && data.getCurrentMana() >= amount;
    }

    public static void consumeMana(Player player, float amount) {
        MagicData data = MagicData.getData(player);
        if (data != null) data.setCurrentMana(data.getCurrentMana() - amount);
    }

    public static void replenishMana(Player player, float amount) {
        MagicData data = MagicData.getData(player);
        if (data != null) data.setCurrentMana(data.getCurrentMana() + amount);
    }
}
