// The stand-in game (Minecraft is not served here): starts the client, calls the mods' "client" entrypoints, then
// plays actions from standard input, one a line, each followed by a client tick, and prints what a player sees.
// The actions are listed in the README.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import me.shedaniel.clothconfig2.api.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;

public final class Main {
    private static final FabricClientCommandSource COMMAND_SOURCE = new FabricClientCommandSource() { };

    private Main() {
    }

    public static void run() throws IOException {
        Minecraft mc = new Minecraft();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                act(mc, line.trim());
            } catch (RuntimeException e) {
                System.out.println("[game] cannot do that: " + e);
            }
            mc.tick();
        }
    }

    private static void act(Minecraft mc, String line) {
        Screen screen = mc.gui.screen();
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join" -> {
                mc.level = new Minecraft.ClientLevel(new ResourceKey(Identifier.parse(words[1])));
                if (mc.player == null) {
                    mc.player = new LocalPlayer();
                }
                ClientCommands.refreshCommandCompletions();
                System.out.println("[game] joined " + mc.level.dimension().identifier());
            }
            case "give" -> give(mc.player, words);
            case "inventory" -> mc.gui.setScreen(new AbstractContainerScreen<Void>(Component.literal("Inventory"),
                    IntStream.range(0, mc.player.inventory.size()).mapToObj(i -> new Slot(mc.player.inventory, i)).toList()) { });
            case "close" -> mc.gui.setScreen(null);
            case "hover" -> ((AbstractContainerScreen<?>) screen).mouseOver(words[1].equals("none") ? -1 : Integer.parseInt(words[2]));
            case "key" -> {
                // Only the first character is used. Its upper-case code matches GLFW's key code
                // for letters and digits, so "key k" presses GLFW key 75, while the real game
                // reads actual key presses.
                int key = Character.toUpperCase(words[1].charAt(0));
                if (screen != null) {
                    ScreenKeyboardEvents.beforeKeyPress(screen).invoker().beforeKeyPress(screen, new KeyEvent(key));
                } else {
                    KeyMapping.click(key);
                }
            }
            case "wait" -> {
                for (int tick = 1; tick < Double.parseDouble(words[1]) * 20; tick++) {
                    sleepOneTick();
                    mc.tick();
                }
                sleepOneTick();
            }
            case "tooltip" -> {
                ItemStack stack = mc.player.inventory.get(slot(words, 1));
                List<Component> lines = new ArrayList<>();
                if (!stack.isEmpty()) {
                    lines.add(stack.getHoverName());
                    // The tooltip context and flag are passed as null here, whereas the game
                    // passes real ones.
                    ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
                }
                lines.forEach(tooltipLine -> System.out.println("[tooltip] " + tooltipLine.getString()));
            }
            case "chat" -> chat(mc, line.substring("chat".length()).trim());
            case "clipboard" -> System.out.println("[clipboard] " + mc.keyboardHandler.getClipboard());
            case "modmenu" -> {
                Screen config = FabricLoader.getInstance().getAllMods().stream()
                        .filter(mod -> mod.getMetadata().getId().equals(words[1]))
                        .flatMap(mod -> mod.getEntrypoints("modmenu", ModMenuApi.class).stream())
                        .map(api -> (Screen) api.getModConfigScreenFactory().create(screen)).findFirst().orElse(null);
                if (config == null) {
                    System.out.println("[game] " + words[1] + " has no config screen");
                } else {
                    mc.gui.setScreen(config);
                }
            }
            case "screen" -> System.out.println("[screen] " + (screen == null ? "none" : screen.render()));
            case "toggle" -> ((ClothConfigScreen) screen).toggle(Integer.parseInt(words[1]));
            case "reset" -> ((ClothConfigScreen) screen).reset(Integer.parseInt(words[1]));
            case "save" -> ((ClothConfigScreen) screen).save();
            default -> System.out.println("[game] unknown action: " + words[0]);
        }
    }

    /** give <main|off|slot N> <item id> [<dimension> <x> <y> <z>] [named <text>] */
    private static void give(LocalPlayer player, String[] words) {
        int slot = slot(words, 1);
        int next = words[1].equals("slot") ? 3 : 2;
        Identifier id = Identifier.parse(words[next++]);
        // Only the compass id gives the shared Items.COMPASS. Any other id gets a fresh Item, so
        // is() against another Item of the same id is false, unlike the game, where each item type
        // is a single registered object.
        ItemStack stack = new ItemStack(id.equals(Identifier.parse("minecraft:compass")) ? Items.COMPASS : new Item(id));
        if (next + 3 < words.length && !words[next].equals("named")) {
            BlockPos pos = new BlockPos(Integer.parseInt(words[next + 1]), Integer.parseInt(words[next + 2]), Integer.parseInt(words[next + 3]));
            stack.set(DataComponents.LODESTONE_TRACKER,
                    new LodestoneTracker(Optional.of(new GlobalPos(new ResourceKey(Identifier.parse(words[next])), pos)), true));
            next += 4;
        }
        if (next < words.length && words[next].equals("named")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", List.of(words).subList(next + 1, words.length))));
        }
        player.inventory.set(slot, stack);
    }

    private static int slot(String[] words, int at) {
        return switch (words[at]) {
            case "main" -> LocalPlayer.MAIN_HAND;
            case "off" -> LocalPlayer.OFF_HAND;
            default -> Integer.parseInt(words[at + 1]);
        };
    }

    /** A leading / runs a client command; anything else is said in chat. */
    private static void chat(Minecraft mc, String text) {
        if (!text.startsWith("/")) {
            mc.player.sendSystemMessage(Component.literal("<Player> " + text));
            return;
        }
        try {
            if (ClientCommands.getActiveDispatcher() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            ClientCommands.getActiveDispatcher().execute(text.substring(1), COMMAND_SOURCE);
        } catch (CommandSyntaxException e) {
            System.out.println("[chat] " + e.getMessage());
        }
    }

    private static void sleepOneTick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
