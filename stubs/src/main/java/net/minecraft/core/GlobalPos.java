// Stand-in for Minecraft's GlobalPos (not served here): a block position in a dimension.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public record GlobalPos(ResourceKey dimension, BlockPos pos) {
}
