// Stand-in for NeoForge 21.1 net.neoforged.fml.config.ModConfig: a registered config file, read with night-config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    /** Every config registered so far, in order. */
    public static final List<ModConfig> ALL = new ArrayList<>();
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    /**
     * Every config type, SERVER included, resolves under the game directory's config folder here,
     * whereas NeoForge keeps SERVER configs in each world's serverconfig folder.
     */
    public Path getFullPath() { return FMLPaths.GAMEDIR.get().resolve("config").resolve(fileName); }

    /** Writes the defaults (with comments) when the file is missing, then reads it into the spec. */
    public void load() {
        Path path = getFullPath();
        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                new TomlWriter().write(spec.defaults(), path, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedConfig config = new TomlParser().parse(path, FileNotFoundAction.THROW_ERROR);
        spec.setConfig(config);
    }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
