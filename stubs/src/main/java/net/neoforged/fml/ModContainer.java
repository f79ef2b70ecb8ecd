// Stand-in for NeoForge 21.1 net.neoforged.fml.ModContainer: one loaded mod, its bus and its configs.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final IEventBus eventBus;

    public ModContainer(IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, fileName);
        ModConfig.ALL.add(config);
        // Loads the config at once, where NeoForge loads it later in its own load stage.
        config.load();
    }
}
