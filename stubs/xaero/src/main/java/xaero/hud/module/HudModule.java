// Stand-in for Xaero's Minimap's HUD module (not served here): the minimap session of the loaded world.
package xaero.hud.module;

import net.minecraft.client.Minecraft;
import xaero.hud.minimap.module.MinimapSession;

public final class HudModule {
    private MinimapSession session;

    /** Null while no world is loaded. */
    public MinimapSession getCurrentSession() {
        if (Minecraft.getInstance().level == null) {
            return null;
        }
        if (session == null) {
            session = new MinimapSession();
        }
        return session;
    }
}
