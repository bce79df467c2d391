// Stand-in for Minecraft's Component (not served here): chat and tooltip text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    MutableComponent copy();
}
