// Stand-in for Fabric Loader's FabricLoader (not served here): the installed mods and the game dir's config/.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<ModContainer> mods;

    public FabricLoader(Path gameDir, List<ModContainer> mods) {
        this.gameDir = gameDir;
        this.mods = mods;
        // Each construction replaces the shared instance, and getInstance gives null before any;
        // Fabric Loader creates its single instance itself.
        instance = this;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return mods;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        mods.forEach(mod -> entrypoints.addAll(mod.getEntrypoints(key, type)));
        return entrypoints;
    }
}
