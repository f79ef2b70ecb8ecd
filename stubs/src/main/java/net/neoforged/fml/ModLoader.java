// Stand-in for the NeoForge 21.1 mod loader (FML): reads neoforge.mods.toml, builds each @Mod, wires subscribers, posts the setup events.
package net.neoforged.fml;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike FML, this does everything in one pass on the client side, in classpath order, with no
 * sorting by dependencies and no common or client setup events.
 */
public final class ModLoader {
    /** What the host itself provides besides the mods in the files. */
    private static final Set<String> PROVIDED = Set.of("minecraft", "neoforge", "dragonsurvival");
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(
            Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.SOUND_EVENT,
            Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.ATTACHMENT_TYPES, AbilityEntityEffect.REGISTRY_KEY);
    /** The loaded mods by id, in load order. */
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    private ModLoader() {}

    /** Loads every mod found in a META-INF/neoforge.mods.toml on the classpath, then the resources. */
    public static void load() throws Exception {
        Map<Path, List<String>> roots = new LinkedHashMap<>();
        List<UnmodifiableConfig> dependencies = new ArrayList<>();
        Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Config toml;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(r);
            }
            List<String> ids = new ArrayList<>();
            for (UnmodifiableConfig mod : toml.<List<UnmodifiableConfig>>get("mods")) ids.add(mod.get("modId"));
            roots.put(root(url), ids);
            for (String id : ids) {
                List<UnmodifiableConfig> deps = toml.get(List.of("dependencies", id));
                if (deps != null) dependencies.addAll(deps);
            }
        }
        Set<String> present = new HashSet<>(PROVIDED);
        roots.values().forEach(present::addAll);
        for (UnmodifiableConfig dep : dependencies) {
            // Only required dependencies are checked, and only for presence; version ranges, sides
            // and incompatible entries are not looked at as NeoForge does.
            if ("required".equals(dep.get("type")) && !present.contains(dep.<String>get("modId"))) {
                throw new IllegalStateException("Missing required mod " + dep.get("modId"));
            }
        }

        List<Class<?>> subscribers = new ArrayList<>();
        for (Map.Entry<Path, List<String>> root : roots.entrySet()) {
            Map<String, Class<?>> modClasses = new LinkedHashMap<>();
            for (Class<?> c : classes(root.getKey())) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) modClasses.put(mod.value(), c);
                if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
            }
            for (String id : root.getValue()) {
                Class<?> c = modClasses.get(id);
                if (c == null) throw new IllegalStateException("No @Mod class for " + id);
                ModContainer container = new ModContainer(BusBuilder.builder().build());
                MODS.put(id, container);
                construct(c, container);
            }
        }
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (!List.of(sub.value()).contains(Dist.CLIENT)) continue;
            ModContainer owner = MODS.get(sub.modid());
            if (owner == null) throw new IllegalStateException("Subscriber " + c.getName() + " names unknown mod " + sub.modid());
            (sub.bus() == EventBusSubscriber.Bus.MOD ? owner.getEventBus() : NeoForge.EVENT_BUS).register(c);
        }

        // Only these registries get a RegisterEvent, while NeoForge posts one for every registry.
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) postAll(new RegisterEvent(key));
        postAll(new RegisterPayloadHandlersEvent());
        postAll(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        postAll(new EntityRenderersEvent.RegisterRenderers(Minecraft.getInstance().entityRenderers));

        Set<String> namespaces = new HashSet<>(present);
        Language.load(namespaces);
        net.minecraft.world.item.Items.AIR.getClass(); // bootstrap: vanilla blocks/items registered before tags name them
        for (Path root : roots.keySet()) loadBlockTags(root);
    }

    private static void postAll(net.neoforged.bus.api.Event event) {
        for (ModContainer mod : MODS.values()) mod.getEventBus().post(event);
    }

    private static void construct(Class<?> c, ModContainer container) throws Exception {
        // Takes the first public constructor without checking that there is only one; NeoForge
        // also rejects a mod with several and can pass an FMLModContainer.
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = ctor.getParameterTypes()[i];
            if (p == IEventBus.class) args[i] = container.getEventBus();
            else if (p == ModContainer.class) args[i] = container;
            else if (p == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + p);
        }
        ctor.newInstance(args);
    }

    /** The classpath root (folder or jar) that holds META-INF/neoforge.mods.toml. */
    private static Path root(URL toml) throws Exception {
        String s = toml.toString();
        if (s.startsWith("jar:")) {
            Path jar = Path.of(new java.net.URI(s.substring(4, s.indexOf("!/"))));
            FileSystem fs = FileSystems.newFileSystem(jar, (ClassLoader) null);
            return fs.getPath("/");
        }
        return Path.of(toml.toURI()).getParent().getParent();
    }

    private static List<Class<?>> classes(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = root.relativize(f).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.contains("module-info")) continue;
                try {
                    out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // not loadable from here
                }
            }
        }
        return out;
    }

    /** data/NAMESPACE/tags/block/NAME.json: {"values": [block ids]}. */
    private static void loadBlockTags(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path rel = data.relativize(f);
                // Only block tags at exactly this depth are read, and each entry is taken as a
                // block id; unknown ids are dropped, where Minecraft's tag loader fails the whole
                // tag for a missing required entry.
                if (rel.getNameCount() != 4 || !rel.getName(1).toString().equals("tags") || !rel.getName(2).toString().equals("block")) continue;
                String file = rel.getName(3).toString();
                ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), file.substring(0, file.length() - 5));
                Set<Block> members = new HashSet<>();
                try (InputStream in = Files.newInputStream(f)) {
                    for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(e.getAsString()));
                        if (block != null) members.add(block);
                    }
                }
                BuiltInRegistries.BLOCK.bindTag(tag, members);
            }
        }
    }
}
