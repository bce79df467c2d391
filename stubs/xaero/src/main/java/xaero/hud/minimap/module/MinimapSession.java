// Stand-in for Xaero's Minimap's session (not served here): the world manager, the auto world's root, and the
// naming of dimension folders and worlds. The stand-in game has one world, whose root container is "world" and
// whose worlds are all the default multiworld, "mw$default".
package xaero.hud.minimap.module;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.minimap.world.MinimapWorldManager;
import xaero.hud.path.XaeroPath;

public final class MinimapSession {
    private final MinimapWorldManager worldManager = new MinimapWorldManager(this);
    private final WaypointSession waypointSession = new WaypointSession();
    private final MinimapDimensionHelper dimensionHelper = new MinimapDimensionHelper();
    private final MinimapWorldState worldState = new MinimapWorldState();
    private final MinimapWorldStateUpdater worldStateUpdater = new MinimapWorldStateUpdater();

    public MinimapWorldManager getWorldManager() {
        return worldManager;
    }

    public WaypointSession getWaypointSession() {
        return waypointSession;
    }

    public MinimapDimensionHelper getDimensionHelper() {
        return dimensionHelper;
    }

    public MinimapWorldState getWorldState() {
        return worldState;
    }

    public MinimapWorldStateUpdater getWorldStateUpdater() {
        return worldStateUpdater;
    }

    public static final class WaypointSession {
        private long setChangedTime;

        public void setSetChangedTime(long time) {
            setChangedTime = time;
        }
    }

    public static final class MinimapDimensionHelper {
        private static final ResourceKey NETHER = new ResourceKey(Identifier.parse("minecraft:the_nether"));

        /** "minecraft:the_nether" is "dim%minecraft$the_nether"; a / in the path becomes %. */
        public String getDimensionDirectoryName(ResourceKey dimension) {
            Identifier id = dimension.identifier();
            return "dim%" + id.getNamespace() + "$" + id.getPath().replace('/', '%');
        }

        /** A block in the Nether is 8 blocks of the Overworld. */
        public double getDimCoordinateScale(MinimapWorld world) {
            return world.getContainer().getPath().node().equals(getDimensionDirectoryName(NETHER)) ? 8 : 1;
        }
    }

    public static final class MinimapWorldState {
        private final XaeroPath autoRootContainerPath = XaeroPath.root("world");

        public XaeroPath getAutoRootContainerPath() {
            return autoRootContainerPath;
        }
    }

    public static final class MinimapWorldStateUpdater {
        public String getPotentialWorldNode(ResourceKey dimension, boolean forceDefault) {
            return "mw$default";
        }
    }
}
