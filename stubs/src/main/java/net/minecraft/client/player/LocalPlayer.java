// Stand-in for Minecraft's LocalPlayer (not served here): the inventory (slot 0 is the main hand, 40 the off hand)
// and the chat, which the stand-in game prints.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    public static final int MAIN_HAND = 0;
    public static final int OFF_HAND = 40;

    public final List<ItemStack> inventory = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));

    public ItemStack getMainHandItem() {
        return inventory.get(MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return inventory.get(OFF_HAND);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
