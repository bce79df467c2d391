// Stand-in for Minecraft's AbstractContainerScreen (not served here): a screen of item slots, one of which the
// mouse may be over. T is the menu type, which the stand-in does not model.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T> extends Screen {
    protected final List<Slot> slots;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(Component title, List<Slot> slots) {
        super(title);
        this.slots = slots;
    }

    /** Moves the mouse over that slot, or off all slots for a negative index. */
    public void mouseOver(int slot) {
        hoveredSlot = slot < 0 ? null : slots.get(slot);
    }

    @Override
    public String render() {
        return super.render() + (hoveredSlot == null ? "" : ", mouse over slot " + hoveredSlot.index);
    }
}
