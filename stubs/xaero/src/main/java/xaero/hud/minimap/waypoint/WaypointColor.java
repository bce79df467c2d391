// Stand-in for Xaero's Minimap's waypoint colours (not served here): the one the mod uses.
package xaero.hud.minimap.waypoint;

public enum WaypointColor {
    RED
}
