// Stand-in for Minecraft's Screen (not served here). The stand-in game draws a screen as text.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public String render() {
        return title.getString();
    }
}
