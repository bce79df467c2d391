/*
 * Builds the ModMenu settings screen with Cloth Config, bound to the shared LodestoneConfig
 * instance returned by get(). Each toggle shows the instance's current field value and writes the
 * user's choice back into that same instance. The saving runnable then writes the instance to disk
 * and refreshes client command completions. The clipboard-override toggle appears only when a
 * Xaero mod is detected; otherwise a fixed text line takes its place.
 */
package dev.teldara.lodestonecoords;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * ModMenu entry point: provides a Cloth Config GUI for
 * {@link LodestoneConfig}.
 */
public final class LodestoneModMenuIntegration implements ModMenuApi {

    /**
     * The method reference gives ModMenu a factory that builds a new screen each time it is
     * opened, so every opening shows the field values current at that moment.
     */
    @Override
    public ConfigScreenFactory<Screen> getModConfigScreenFactory() {
        return this::buildConfigScreen;
    }

    /**
     * The lambdas below capture this config object, so they mutate and save the cached singleton
     * rather than a copy.
     */
    private Screen buildConfigScreen(Screen parentScreen) {
        LodestoneConfig config = LodestoneConfig.get();
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parentScreen)
            .setTitle(Component.literal("LodestoneCoords Config"));

        // Refresh the client command completions on save so toggling Debug mode
        // is reflected immediately.
        builder.setSavingRunnable(() -> {
            // Persists every field at once; LodestoneConfig.save catches IOException itself, so a
            // failed write is only logged and the completion refresh on the next line still runs.
            config.save();
            ClientCommands.refreshCommandCompletions();
        });

        // Every entry goes into this one category, so the screen has no tabs to pick from.
        ConfigCategory general = builder.getOrCreateCategory(Component.literal("General"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // The save consumer only assigns the field in memory; nothing reaches the JSON file until
        // the saving runnable runs config.save().
        general.addEntry(entryBuilder.startBooleanToggle(
                Component.literal("Show coordinates in item name"), config.coordinatesInItemName)
            .setDefaultValue(false)
            .setTooltip(
                Component.literal("When OFF (default), coordinates use their own tooltip line."),
                Component.literal("When ON, coordinates appear after the item name instead."))
            .setSaveConsumer(val -> config.coordinatesInItemName = val)
            .build());

        // The default of false given here matches the field's initializer in LodestoneConfig, so
        // resetting the entry and deleting the file give the same value.
        general.addEntry(entryBuilder.startBooleanToggle(
                Component.literal("Debug mode (/lodestonecoords command)"), config.debugMode)
            .setDefaultValue(false)
            .setTooltip(
                Component.literal("When OFF (default): the /lodestonecoords command does not exist at all,"),
                Component.literal("and only critical errors are logged to the console."),
                Component.literal("No LodestoneCoords chat messages are shown."),
                Component.literal("When ON: the /lodestonecoords command is registered (with status"),
                Component.literal("and timed-run subcommands), and detailed decision-point logs are"),
                Component.literal("written to logs/latest.log under the [LodestoneCoords] logger."),
                Component.literal("Toggling this rebuilds the command dispatcher automatically."))
            .setSaveConsumer(val -> config.debugMode = val)
            .build());

        // Its default of true mirrors the field initializer, unlike the other toggles, which
        // default to false.
        general.addEntry(entryBuilder.startBooleanToggle(
                Component.literal("Open Xaero GUI for unnamed compasses"), config.openGuiForUnnamedCompasses)
            .setDefaultValue(true)
            .setTooltip(
                Component.literal("When ON (default), using the hotkey with an UNNAMED lodestone compass"),
                Component.literal("opens Xaero's Add Waypoint screen with X/Y/Z prefilled."),
                Component.literal("When OFF, the compass is auto-named 'Lodestone N' and added directly."),
                Component.literal("Only takes effect if a Xaero mod with waypoint support is installed."))
            .setSaveConsumer(val -> config.openGuiForUnnamedCompasses = val)
            .build());

        general.addEntry(entryBuilder.startBooleanToggle(
                Component.literal("Copy coordinates to a Xaero-styled string"), config.copyXaeroStyledString)
            .setDefaultValue(false)
            .setTooltip(
                Component.literal("When OFF (default), copies X: 00 Y: 00 Z: 00."),
                Component.literal("When ON, copies a xaero-waypoint import string."))
            .setSaveConsumer(val -> config.copyXaeroStyledString = val)
            .build());

        // Only offer the Xaero override when a Xaero mod is actually installed;
        // otherwise clipboard mode is already the behavior.
        if (LodestoneCoordsClient.isXaeroInstalled()) {
            // The override entry, and so its save consumer, exists only on this branch; without
            // Xaero the copyCoordinatesAnyway field keeps whatever value was loaded from the file.
            general.addEntry(entryBuilder.startBooleanToggle(
                    Component.literal("Copy coords to clipboard instead of using Xaero"), config.copyCoordinatesAnyway)
                .setDefaultValue(false)
                .setTooltip(
                    Component.literal("When ON, always copies coordinates to the clipboard,"),
                    Component.literal("even if a Xaero mod is installed."))
                .setSaveConsumer(val -> config.copyCoordinatesAnyway = val)
                .build());
        } else {
            // A text description has no value and no save consumer, so it shows a message without
            // changing the config.
            general.addEntry(entryBuilder.startTextDescription(
                    Component.literal("No Xaero mod is installed. The 'Copy coords anyway' option is hidden because clipboard mode is already used."))
                .build());
        }

        // The built screen has parentScreen set as its parent, so closing it goes back to the
        // screen that opened it.
        return builder.build();
    }
}
