// Stand-in for Xaero's Minimap's world container (not served here): the worlds kept under one path.
package xaero.hud.minimap.world.container;

import java.util.ArrayList;
import java.util.List;

import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.minimap.world.MinimapWorldManager;
import xaero.hud.path.XaeroPath;

public final class MinimapWorldContainer {
    private final MinimapWorldManager manager;
    private final XaeroPath path;
    private final List<MinimapWorld> worlds = new ArrayList<>();

    public MinimapWorldContainer(MinimapWorldManager manager, XaeroPath path) {
        this.manager = manager;
        this.path = path;
    }

    public XaeroPath getPath() {
        return path;
    }

    public MinimapWorldContainer getRoot() {
        return manager.getWorldContainer(path.getRoot());
    }

    public MinimapWorld getFirstWorld() {
        return worlds.isEmpty() ? null : worlds.get(0);
    }

    /** Worlds of different dimensions with the same node belong to one multiworld, so they are connected. */
    public MinimapWorld getFirstWorldConnectedTo(MinimapWorld world) {
        return worlds.stream().filter(candidate -> candidate.getNode().equals(world.getNode())).findFirst().orElse(null);
    }

    public MinimapWorld addWorld(String node) {
        MinimapWorld world = new MinimapWorld(this, node);
        worlds.add(world);
        return world;
    }
}
