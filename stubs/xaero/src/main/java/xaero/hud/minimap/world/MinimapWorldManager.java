// Stand-in for Xaero's Minimap's world manager (not served here): one container per path, and the auto world.
package xaero.hud.minimap.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.world.container.MinimapWorldContainer;
import xaero.hud.path.XaeroPath;

public final class MinimapWorldManager {
    private final MinimapSession session;
    private final Map<XaeroPath, MinimapWorldContainer> containers = new HashMap<>();

    public MinimapWorldManager(MinimapSession session) {
        this.session = session;
    }

    public MinimapWorldContainer getWorldContainer(XaeroPath path) {
        return containers.computeIfAbsent(path, key -> new MinimapWorldContainer(this, key));
    }

    /** The world of the player's dimension, added to its container when that has none. */
    public MinimapWorld getAutoWorld() {
        ResourceKey dimension = Minecraft.getInstance().level.dimension();
        MinimapWorldContainer container = getWorldContainer(session.getWorldState().getAutoRootContainerPath()
                .resolve(session.getDimensionHelper().getDimensionDirectoryName(dimension)));
        MinimapWorld world = container.getFirstWorld();
        return world != null ? world : container.addWorld(session.getWorldStateUpdater().getPotentialWorldNode(dimension, false));
    }
}
