// Stand-in for Minecraft's Slot (not served here): one place of a container, by index.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int index;
    private final List<ItemStack> container;

    public Slot(List<ItemStack> container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.get(index);
    }
}
