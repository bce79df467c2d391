// Stand-in for Fabric Loader's ModContainer (not served here): one installed mod, read from its fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final JsonObject json;
    private final ModMetadata metadata;

    public ModContainer(JsonObject json) {
        this.json = json;
        metadata = new ModMetadata(json.get("id").getAsString());
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    /** Creates this mod's entrypoints of that key, named in its fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonObject all = json.getAsJsonObject("entrypoints");
        if (all != null && all.has(key)) {
            // Each entry must be a plain class name with a public no-argument constructor; Fabric
            // also accepts adapter objects and Class::member references.
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    Class<?> cls = Class.forName(name.getAsString(), true, ModContainer.class.getClassLoader());
                    entrypoints.add(type.cast(cls.getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + name + " of " + getMetadata().getId(), e);
                }
            }
        }
        return entrypoints;
    }
}
