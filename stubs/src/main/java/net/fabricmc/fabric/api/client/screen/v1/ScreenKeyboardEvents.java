// Stand-in for Fabric API's ScreenKeyboardEvents (not served here): each screen has its own key events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

/**
 * Each screen's event is made on first request and held in a weak map.
 */
public final class ScreenKeyboardEvents {
    private static final Map<Screen, Event<BeforeKeyPress>> BEFORE_KEY_PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {
    }

    public static Event<BeforeKeyPress> beforeKeyPress(Screen screen) {
        return BEFORE_KEY_PRESS.computeIfAbsent(screen, s -> new Event<>(listeners -> (scr, keyEvent) ->
                listeners.forEach(listener -> listener.beforeKeyPress(scr, keyEvent))));
    }

    @FunctionalInterface
    public interface BeforeKeyPress {
        void beforeKeyPress(Screen screen, KeyEvent keyEvent);
    }
}
