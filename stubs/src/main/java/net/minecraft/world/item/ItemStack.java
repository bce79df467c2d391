// Stand-in for Minecraft's ItemStack (not served here): an item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return item == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public Component getCustomName() {
        return get(DataComponents.CUSTOM_NAME);
    }

    /** The custom name, else the item's name; a compass that tracks a lodestone is a Lodestone Compass. */
    public Component getHoverName() {
        if (getCustomName() != null) {
            return getCustomName();
        }
        boolean lodestone = is(Items.COMPASS) && get(DataComponents.LODESTONE_TRACKER) != null;
        return Component.literal(lodestone ? "Lodestone Compass" : item.getName());
    }
}
