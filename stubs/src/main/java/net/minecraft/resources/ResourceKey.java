// Stand-in for Minecraft's ResourceKey (not served here); the stand-in game uses it for dimensions only.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
