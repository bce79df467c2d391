// Stand-in for Cloth Config's config screen (not served here): its entries can be toggled and reset to their
// default; Save runs each entry's save consumer, then the saving runnable, and goes back to the parent screen.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigListEntry> entries;
    private final Runnable savingRunnable;

    ClothConfigScreen(Component title, Screen parent, List<ConfigListEntry> entries, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.entries = entries;
        this.savingRunnable = savingRunnable;
    }

    /** Flips toggle n, counted from 1; a text line has nothing to flip. */
    public void toggle(int n) {
        ConfigListEntry entry = entries.get(n - 1);
        if (entry.value != null) {
            entry.value = !entry.value;
        }
    }

    public void reset(int n) {
        ConfigListEntry entry = entries.get(n - 1);
        if (entry.value != null) {
            entry.value = entry.defaultValue;
        }
    }

    public void save() {
        entries.forEach(ConfigListEntry::save);
        savingRunnable.run();
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public String render() {
        StringBuilder text = new StringBuilder(super.render());
        for (int i = 0; i < entries.size(); i++) {
            ConfigListEntry entry = entries.get(i);
            text.append("\n  ").append(i + 1).append(". ").append(entry.name.getString())
                    .append(entry.value == null ? "" : ": " + (entry.value ? "ON" : "OFF"));
        }
        return text.toString();
    }
}
