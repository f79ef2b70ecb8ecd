// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.registry.attachments.MagicData: ability levels and the mana pool.
package by.dragonsurvivalteam.dragonsurvival.registry.attachments;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbility;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class MagicData {
    private static final Map<UUID, MagicData> DATA = new ConcurrentHashMap<>();
    private final Map<ResourceKey<DragonAbility>, DragonAbilityInstance> abilities = new HashMap<>();
    private float currentMana;
    private float maxMana = 10.0F;

    @Nullable
    public static MagicData getData(Player player) {
        return DragonStateProvider.getData(player).isDragon() ? DATA.computeIfAbsent(player.getUUID(), id -> new MagicData()) : null;
    }

    @Nullable public DragonAbilityInstance getAbility(ResourceKey<DragonAbility> key) { return abilities.get(key); }

    /** Learns (or relearns) an ability at a level. */
    public void setAbilityLevel(ResourceKey<DragonAbility> key, int level) { abilities.put(key, new DragonAbilityInstance(key, level)); }

    public float getCurrentMana() { return currentMana; }

    public void setCurrentMana(float mana) { currentMana = Math.max(0.0F, Math.min(maxMana, mana)); }

    /** Casting: the effect decoded from its JSON is applied to the caster; a bad JSON is refused. */
    public static void cast(ServerPlayer caster, ResourceKey<DragonAbility> ability, JsonObject effect) {
        MagicData data = getData(caster);
        DragonAbilityInstance instance = data == null ? null : data.getAbility(ability);
        if (instance == null) throw new IllegalStateException(caster.getGameProfile().getName() + " has not learned " + ability.location());
        AbilityEntityEffect.decode(effect).getOrThrow().apply(caster, instance, caster);
    }
}
