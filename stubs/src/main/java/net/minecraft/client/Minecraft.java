// Stand-in for Minecraft's client (not served here): the player, the level, the clipboard and the open screen.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;

public final class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public ClientLevel level;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public record ClientLevel(ResourceKey dimension) {
    }

    public static final class KeyboardHandler {
        private String clipboard = "";

        /**
         * The text is kept in a field here, whereas Minecraft sets the system clipboard.
         */
        public void setClipboard(String text) {
            clipboard = text;
        }

        public String getClipboard() {
            return clipboard;
        }
    }

    public final class Gui {
        private Screen screen;

        public Screen screen() {
            return screen;
        }

        /** Opens a screen (null closes it) and runs the screen's init events. */
        public void setScreen(Screen screen) {
            this.screen = screen;
            System.out.println("[screen] " + (screen == null ? "closed" : "opened " + screen.getTitle().getString()));
            if (screen != null) {
                // The width and height are fixed at 427 by 240 here, whereas Minecraft passes the
                // scaled window size.
                ScreenEvents.AFTER_INIT.invoker().afterInit(Minecraft.this, screen, 427, 240);
            }
        }
    }
}
