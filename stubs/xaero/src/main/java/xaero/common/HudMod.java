// Stand-in for Xaero's Minimap's mod object (not served here); the add-waypoint screen is handed it.
package xaero.common;

public final class HudMod {
    public static final HudMod INSTANCE = new HudMod();
}
