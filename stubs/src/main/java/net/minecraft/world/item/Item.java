// Stand-in for Minecraft's Item (not served here): an item type, known by its id.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;

    public Item(Identifier id) {
        this.id = id;
    }

    /** The English name made from the id's path: "minecraft:iron_ingot" is "Iron Ingot". */
    public String getName() {
        return Arrays.stream(id.getPath().split("_"))
                .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
