// Stand-in for Minecraft's Items (not served here): the item the mod looks for.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item COMPASS = new Item(Identifier.parse("minecraft:compass"));

    private Items() {
    }
}
