// Stand-in for Xaero's Minimap's waypoint set (not served here); it prints each waypoint added.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public final class WaypointSet {
    private final String world;
    private final List<Waypoint> waypoints = new ArrayList<>();

    public WaypointSet(String world) {
        this.world = world;
    }

    public void add(Waypoint waypoint) {
        waypoints.add(waypoint);
        System.out.println("[xaerominimap] waypoint added to " + world + ": " + waypoint);
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }
}
