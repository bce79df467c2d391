// Stand-in for Minecraft's DataComponentType (not served here): the key of one kind of data on an item stack.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
