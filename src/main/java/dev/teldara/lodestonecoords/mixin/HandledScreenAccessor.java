package dev.teldara.lodestonecoords.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code hoveredSlot} field of {@link AbstractContainerScreen} so
 * other mixins/handlers can query which slot the mouse is over.
 */
@Mixin(AbstractContainerScreen.class)
public interface HandledScreenAccessor {

    /**
     * The name must match the AbstractContainerScreen field, or the mixin fails to apply. The
     * value may be null.
     */
    @Accessor("hoveredSlot")
    Slot lodestonecoords$getHoveredSlot();
}
