// Stand-in for Xaero's Minimap's add-waypoint screen (not served here): shows the world it adds to, the prefilled
// X/Y/Z and the coordinate scale of that world's dimension.
package xaero.common.gui;

import java.util.ArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import xaero.common.HudMod;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.path.XaeroPath;

/**
 * Only the target world, X/Y/Z and scale are kept; the other constructor arguments are ignored,
 * and nothing here adds a waypoint.
 */
public final class GuiAddWaypoint extends Screen {
    private final MinimapWorld world;
    private final int x;
    private final int y;
    private final int z;
    private final double dimScale;

    public GuiAddWaypoint(HudMod mod, MinimapSession session, Screen parent, Screen escape, ArrayList<Waypoint> editedWaypoints,
            XaeroPath rootPath, MinimapWorld defaultWorld, String defaultSetName, boolean adding, boolean prefilled,
            int x, int y, int z, double dimScale, MinimapWorld world) {
        super(Component.literal("Add Waypoint"));
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimScale = dimScale;
    }

    @Override
    public String render() {
        return super.render() + "\n  world: " + world.getContainer().getPath().resolve(world.getNode())
                + "\n  X: " + x + " Y: " + y + " Z: " + z + "\n  coordinate scale: " + dimScale;
    }
}
