// Stand-in for Cloth Config's entry builders and entries (not served here): a boolean toggle, or a line of text
// when it has no value. The stand-in screen shows no tooltips, having no mouse to hover with.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class ConfigListEntry {
    final Component name;
    Boolean value;
    boolean defaultValue;
    private Consumer<Boolean> saveConsumer = value -> { };

    ConfigListEntry(Component name, Boolean value) {
        this.name = name;
        this.value = value;
    }

    public ConfigListEntry setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ConfigListEntry setTooltip(Component... tooltip) {
        return this;
    }

    public ConfigListEntry setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public ConfigListEntry build() {
        return this;
    }

    void save() {
        if (value != null) {
            saveConsumer.accept(value);
        }
    }
}
