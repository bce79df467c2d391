// Stand-in for Xaero's Minimap's waypoint purposes (not served here): the one the mod uses.
package xaero.hud.minimap.waypoint;

public enum WaypointPurpose {
    NORMAL
}
