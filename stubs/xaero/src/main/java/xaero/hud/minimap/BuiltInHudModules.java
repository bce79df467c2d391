// Stand-in for Xaero's Minimap's built-in HUD modules (not served here).
package xaero.hud.minimap;

import xaero.hud.module.HudModule;

public final class BuiltInHudModules {
    public static final HudModule MINIMAP = new HudModule();

    private BuiltInHudModules() {
    }
}
