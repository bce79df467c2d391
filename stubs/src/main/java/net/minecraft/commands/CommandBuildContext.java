// Stand-in for Minecraft's CommandBuildContext (not served here): handed to command registration; the stand-in
// game has no registries to put in it.
package net.minecraft.commands;

public final class CommandBuildContext {
}
