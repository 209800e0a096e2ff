// Stand-in for Forge's IConfigSpec: a config layout that takes the values read for it.
package net.minecraftforge.fml.config;

import java.util.Map;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(Map<String, String> config);
}
