// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider.
package by.dragonsurvivalteam.dragonsurvival.common.capability;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class DragonStateProvider {
    private static final Map<UUID, DragonStateHandler> STATES = new ConcurrentHashMap<>();

    private DragonStateProvider() {}

    /** The player's dragon state; client and server players of one person share it. */
    public static DragonStateHandler getData(Player player) {
        return STATES.computeIfAbsent(player.getUUID(), id -> new DragonStateHandler());
    }

    public static boolean isDragon(@Nullable Entity entity) {
        return entity instanceof Player player && getData(player).isDragon();
    }
}
