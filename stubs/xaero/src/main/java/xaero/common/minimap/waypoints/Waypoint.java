// Stand-in for Xaero's Minimap's waypoint (not served here).
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;

/**
 * All seven values are fixed at construction, and toString prints every one of them.
 */
public final class Waypoint {
    private final int x;
    private final int y;
    private final int z;
    private final String name;
    private final String initials;
    private final WaypointColor color;
    private final WaypointPurpose purpose;

    public Waypoint(int x, int y, int z, String name, String initials, WaypointColor color, WaypointPurpose purpose) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.initials = initials;
        this.color = color;
        this.purpose = purpose;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " [" + initials + "] X: " + x + " Y: " + y + " Z: " + z + ", " + color + ", " + purpose;
    }
}
