// Stand-in for Cloth Config's ConfigEntryBuilder (not served here).
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    /**
     * Cloth Config returns a builder here; this stub returns the entry itself.
     */
    public ConfigListEntry startBooleanToggle(Component name, boolean value) {
        return new ConfigListEntry(name, value);
    }

    public ConfigListEntry startTextDescription(Component text) {
        return new ConfigListEntry(text, null);
    }
}
