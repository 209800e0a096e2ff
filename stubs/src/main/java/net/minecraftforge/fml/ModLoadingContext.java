// Stand-in for Forge's ModLoadingContext: registerConfig reads config/<modid>-<type>.toml from the
// game directory ([section] headers, key = value lines) into the spec, or keeps its defaults when
// there is no such file.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;
    private Path gameDir = Path.of(".");

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Set by the stand-in game before it constructs a mod.
     */
    public void setActive(String modId, Path gameDir) {
        this.activeModId = modId;
        this.gameDir = gameDir;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        // All types are read from config here; Forge reads server configs from each world's
        // serverconfig folder.
        Path file = gameDir.resolve("config").resolve(activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        Map<String, String> values = new HashMap<>();
        if (Files.exists(file)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    line = line.trim();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim() + ".";
                    } else if (line.contains("=") && !line.startsWith("#")) {
                        // Text after = is taken whole, so enabled = true # on gives the text true
                        // # on; Forge's TOML reader drops the comment.
                        String value = line.substring(line.indexOf('=') + 1).trim();
                        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        values.put(section + line.substring(0, line.indexOf('=')).trim(), value);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        spec.acceptConfig(values);
    }
}
