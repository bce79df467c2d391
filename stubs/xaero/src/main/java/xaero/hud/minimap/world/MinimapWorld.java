// Stand-in for Xaero's Minimap's world (not served here): a world of a dimension's container, with its waypoints.
package xaero.hud.minimap.world;

import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.container.MinimapWorldContainer;

public final class MinimapWorld {
    private final MinimapWorldContainer container;
    private final String node;
    private final WaypointSet currentWaypointSet;

    public MinimapWorld(MinimapWorldContainer container, String node) {
        this.container = container;
        this.node = node;
        currentWaypointSet = new WaypointSet(container.getPath().resolve(node).toString());
    }

    public MinimapWorldContainer getContainer() {
        return container;
    }

    public String getNode() {
        return node;
    }

    public WaypointSet getCurrentWaypointSet() {
        return currentWaypointSet;
    }
}
