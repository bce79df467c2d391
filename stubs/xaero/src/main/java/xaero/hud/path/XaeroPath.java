// Stand-in for Xaero's Minimap's container path (not served here): nodes from a root, such as
// world/dim%minecraft$overworld.
package xaero.hud.path;

public record XaeroPath(XaeroPath parent, String node) {
    public static XaeroPath root(String node) {
        return new XaeroPath(null, node);
    }

    public XaeroPath resolve(String child) {
        return new XaeroPath(this, child);
    }

    public XaeroPath getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    @Override
    public String toString() {
        return parent == null ? node : parent + "/" + node;
    }
}
