package dev.teldara.lodestonecoords;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod config stored as JSON in {@code lodestonecoords.json} inside the config
 * directory. The class is a plain Gson POJO with public fields, so Gson reads
 * and writes it directly and keys appear as {@code camelCase} (matching the
 * field names). No annotations.
 */
public final class LodestoneConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("LodestoneCoords");
    /**
     * Pretty printing keeps the file readable and hand-editable, one key per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("lodestonecoords.json");

    /**
     * When ON, the {@code /lodestonecoords} debug command is registered and
     * detailed decision-point messages are logged. When OFF (default), the
     * command is not registered and only critical errors are logged.
     */
    public boolean debugMode = false;

    /**
     * When ON (default), using the hotkey with an UNNAMED lodestone compass
     * opens Xaero's "Add Waypoint" screen with X/Y/Z prefilled. When OFF, the
     * compass is auto-named "Lodestone N" and added directly. Only applies if a
     * Xaero mod with waypoint support is installed.
     */
    public boolean openGuiForUnnamedCompasses = true;

    /**
     * When ON, overrides Xaero integration and always copies coordinates to the
     * clipboard. Clipboard mode is the sole behavior when Xaero is absent.
     */
    public boolean copyCoordinatesAnyway = false;

    /**
     * When ON, lodestone coordinates are shown after the item name. When OFF
     * (default), the coordinates use their own tooltip line.
     */
    public boolean coordinatesInItemName = false;

    /**
     * When ON, copies a xaero-waypoint import string to the clipboard; when
     * OFF (default), copies a plain {@code X: 00 Y: 00 Z: 00} string.
     */
    public boolean copyXaeroStyledString = false;

    /**
     * Created on the first get(). Calling load() directly returns a separate object and leaves
     * this instance as it is.
     */
    private static LodestoneConfig INSTANCE;

    public static LodestoneConfig get() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    /**
     * A missing file, or any failure while reading or parsing, falls back to defaults, which are
     * then written out. So a malformed file is overwritten.
     */
    public static LodestoneConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
                // Gson uses the no-arg constructor, so keys absent from the file keep their field
                // initializer values.
                LodestoneConfig cfg = GSON.fromJson(json, LodestoneConfig.class);
                // Gson yields null for an empty document, so an empty file still produces
                // defaults.
                if (cfg == null) {
                    cfg = new LodestoneConfig();
                }
                // A file that loads is not rewritten here. Keys it lacks only appear after the
                // next save().
                LOGGER.info("[LodestoneCoords] config loaded: {}", GSON.toJson(cfg));
                return cfg;
            }
        } catch (Throwable t) {
            LOGGER.error("[LodestoneCoords] failed to load config, using defaults", t);
        }
        LodestoneConfig defaults = new LodestoneConfig();
        defaults.save();
        return defaults;
    }

    public void save() {
        try {
            // Creates the config directory if it is missing, so the first save on a fresh install
            // does not fail.
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this), StandardCharsets.UTF_8);
            LOGGER.info("[LodestoneCoords] config saved to {}", CONFIG_PATH);
        } catch (IOException e) {
            LOGGER.error("[LodestoneCoords] failed to save config", e);
        }
    }
}
