// Stand-in for Minecraft's LodestoneTracker (not served here): the lodestone a compass points to.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
