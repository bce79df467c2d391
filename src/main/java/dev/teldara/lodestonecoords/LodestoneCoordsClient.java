package dev.teldara.lodestonecoords;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.teldara.lodestonecoords.mixin.HandledScreenAccessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows lodestone coordinates on tracked compasses and, on a key press, saves
 * the hovered or held lodestone compass as a Xaero's Minimap waypoint or copies
 * its coordinates to the clipboard.
 */
public final class LodestoneCoordsClient implements ClientModInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("LodestoneCoords");

	private static final String MOD_ID = "lodestonecoords";

	private static KeyMapping SAVE_WAYPOINT;
	private static boolean xaeroInstalled;

	// Init state captured for /lodestonecoords status output.
	private static boolean initSucceeded = false;
	private static String initError = null;

	// Scheduled run state — set by /lodestonecoords <seconds>, consumed in tick.
	private static long scheduledRunAt = -1L;
	private static int scheduledSeconds = 0;

	public static boolean isXaeroInstalled() {
		return xaeroInstalled;
	}

	/**
	 * Log to the SLF4J logger at info level, but only when debug mode is
	 * enabled in the config.
	 */
	private static void debug(String msg) {
		if (LodestoneConfig.get().debugMode) {
			LOGGER.info(msg);
		}
	}

	private static void debug(String msg, Object... args) {
		if (LodestoneConfig.get().debugMode) {
			LOGGER.info(msg, args);
		}
	}

	private static void debug(String msg, Throwable t) {
		if (LodestoneConfig.get().debugMode) {
			LOGGER.info(msg, t);
		}
	}

	private static void sendDebugMessage(Minecraft client, Component message) {
		// This does nothing when there is no player, so it is safe to call from the title screen
		// or during load.
		if (LodestoneConfig.get().debugMode && client.player != null) {
			client.player.sendSystemMessage(message);
		}
	}

	@Override
	public void onInitializeClient() {
		LOGGER.info("[LodestoneCoords] initializing (debug mode: {})", LodestoneConfig.get().debugMode);
		try {

			// Touch the config so it loads before anything reads it.
			LodestoneConfig.get();
			debug("[LodestoneCoords] config loaded");

			// Tooltip — shows the lodestone's coordinates on a tracked compass.
			ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> addTooltip(stack, tooltip));
			debug("[LodestoneCoords] tooltip callback registered");

			KeyMapping.Category category = KeyMapping.Category.register(
					Identifier.fromNamespaceAndPath(MOD_ID, "main")
			);
			SAVE_WAYPOINT = KeyMappingHelper.registerKeyMapping(new KeyMapping(
					"key.lodestonecoords.save_waypoint",
					80,
					category
			));
			debug("[LodestoneCoords] keybind registered (default P={})", 80);

			// Any mod whose id starts with "xaero" counts, so this can be true while the minimap
			// classes are absent. The reflective calls then fail and the callers fall back to the
			// clipboard.
			xaeroInstalled = FabricLoader.getInstance().getAllMods().stream()
					.anyMatch(mod -> mod.getMetadata().getId().startsWith("xaero"));
			debug("[LodestoneCoords] Xaero mod installed: {}", xaeroInstalled);

			// AFTER_INIT fires on every screen init, and the listener is attached to that screen
			// instance, so each screen gets its own key hook.
			ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
					ScreenKeyboardEvents.beforeKeyPress(screen).register((scr, keyEvent) ->
							onScreenKeyPress(scr, keyEvent)
					)
			);
			debug("[LodestoneCoords] screen key press listener registered");

			ClientTickEvents.END_CLIENT_TICK.register(LodestoneCoordsClient::tick);
			debug("[LodestoneCoords] tick handler registered");

			// Register /lodestonecoords only when debug mode is on. With debug off
			// the command simply doesn't exist, keeping the surface minimal.
			ClientCommandRegistrationCallback.EVENT.register((dispatcher, ctx) -> {
				// This is read when the client registers commands, not on each use. Turning debug
				// mode on later adds the command only at the next registration.
				if (!LodestoneConfig.get().debugMode) return;
				// Bare command prints status. Optional seconds arg schedules a run.
				dispatcher.register(ClientCommands.literal("lodestonecoords")
					.executes(c -> {
						printStatus(c.getSource());
						return 1;
					})
					.then(ClientCommands.argument("seconds", IntegerArgumentType.integer(1, 30))
						.executes(c -> scheduleRun(c.getSource(), IntegerArgumentType.getInteger(c, "seconds")))
					)
				);
			});
			debug("[LodestoneCoords] /lodestonecoords command registration callback attached (will register only when debug mode is on)");

			initSucceeded = true;
			LOGGER.info("[LodestoneCoords] initialized successfully (debug mode: {})",
				LodestoneConfig.get().debugMode);
		} catch (Throwable t) {
			// Catching Throwable stops one failing registration from crashing client start.
			// initSucceeded stays false, and the text is kept for the status command.
			initError = t.getClass().getSimpleName() + ": " + t.getMessage();
			LOGGER.error("[LodestoneCoords] onInitializeClient FAILED", t);
		}
	}

	private static int scheduleRun(FabricClientCommandSource src, int seconds) {
		scheduledSeconds = seconds;
		// The 1000L keeps the multiplication in long; the command limits seconds to 1..30.
		scheduledRunAt = System.currentTimeMillis() + seconds * 1000L;
		Minecraft mc = Minecraft.getInstance();
		sendDebugMessage(mc, Component.literal(
			"[LodestoneCoords] Scheduled run in " + seconds + " seconds."
		).withStyle(ChatFormatting.GOLD));
		debug("[LodestoneCoords] scheduled run in {} seconds", seconds);
		return 1;
	}

	private static void tick(Minecraft client) {
		// Scheduled run — fires regardless of whether a GUI is open.
		if (scheduledRunAt > 0 && System.currentTimeMillis() >= scheduledRunAt) {
			debug("[LodestoneCoords] scheduled run firing now (was set for {}s)", scheduledSeconds);
			scheduledRunAt = -1L;
			handleKeyPress(client, "scheduled");
		}

		// SAVE_WAYPOINT stays null if onInitializeClient failed before registering it, so both key
		// paths bail out.
		if (SAVE_WAYPOINT == null) return;
		// Drain any pending keypresses. handleKeyPress gates the work on
		// "is the player hovering or holding a lodestone compass", not on whether
		// a UI is open.
		while (SAVE_WAYPOINT.consumeClick()) {
			debug("[LodestoneCoords] waypoint keybinding clicked (no screen open path)");
			handleKeyPress(client, "keymapping");
		}
	}

	private static void onScreenKeyPress(Screen screen, KeyEvent keyEvent) {
		// This path exists because the tick loop only sees presses that reach the key mapping; the
		// handler is shared, so both paths behave the same.
		if (SAVE_WAYPOINT == null) return;

		// Pause menu / chat / options / etc. would otherwise also capture our key.
		// Restrict this event path to inventory-like screens.
		if (!(screen instanceof AbstractContainerScreen<?>)) return;
		if (!SAVE_WAYPOINT.matches(keyEvent)) return;
		debug("[LodestoneCoords] screen key press matched waypoint binding");
		Minecraft mc = Minecraft.getInstance();
		handleKeyPress(mc, "screen");
	}

	private static void handleKeyPress(Minecraft client, String source) {
		// Precondition: the player must be hovering or holding a lodestone compass.
		if (client.player == null) {
			debug("[LodestoneCoords] [{}] no player, ignoring", source);
			return;
		}

		// stack and target are reassigned together at each step, so once target is present, stack
		// is the item it came from. The naming below reads stack.
		ItemStack stack = ItemStack.EMPTY;
		Optional<GlobalPos> target = Optional.empty();

		// 1. Hovered lodestone compass in the current container screen — works
		// for any container screen (inventory, chest, anvil, crafting table, …).
		Screen currentScreen = getCurrentScreen(client);
		// A hovered slot wins only when it holds a lodestone compass. Hovering anything else, or
		// an empty slot, falls through to the hands.
		if (currentScreen instanceof AbstractContainerScreen<?> screen) {
			try {
				Slot hovered = ((HandledScreenAccessor) screen).lodestonecoords$getHoveredSlot();
				if (hovered != null) {
					stack = hovered.getItem();
					target = lodestoneTarget(stack);
				}
			} catch (ClassCastException cce) {
				LOGGER.error("[LodestoneCoords] [{}] MIXIN NOT APPLIED: cast to HandledScreenAccessor failed", source, cce);
				sendDebugMessage(client, Component.literal("[LodestoneCoords] Critical: mixin not applied.").withStyle(ChatFormatting.RED));
			} catch (Throwable t) {
				LOGGER.error("[LodestoneCoords] [{}] mixin accessor threw", source, t);
				sendDebugMessage(client, Component.literal("[LodestoneCoords] Mixin accessor failed: " + t.getClass().getSimpleName() + ": " + t.getMessage()).withStyle(ChatFormatting.RED));
			}
		}

		// 2. Fall back to the main hand, then the off hand, whether or not a
		// container screen is open.
		if (target.isEmpty()) {
			stack = client.player.getMainHandItem();
			target = lodestoneTarget(stack);
		}
		if (target.isEmpty()) {
			stack = client.player.getOffhandItem();
			target = lodestoneTarget(stack);
		}
		if (target.isEmpty()) {
			debug("[LodestoneCoords] [{}] no lodestone compass hovered or held", source);
			return;
		}

		debug("[LodestoneCoords] [{}] all preconditions met, saving waypoint", source);
		GlobalPos pos = target.get();
		boolean hasCustomName = stack.getCustomName() != null;
		String displayName = cleanName(stack.getHoverName().getString());
		LodestoneConfig cfg = LodestoneConfig.get();
		boolean openGui = cfg.openGuiForUnnamedCompasses && xaeroInstalled;

		// Skip waypoint saving entirely and go straight to clipboard. This mode
		// only makes sense for Xaero installs (with pure-clipboard installs, the
		// normal branch already routes here).
		boolean forceClipboard = cfg.copyCoordinatesAnyway && xaeroInstalled;
		// This is checked before the naming branches. With Xaero present and this on, no waypoint
		// is saved and no GUI opens. Without Xaero the flag has no effect.
		if (forceClipboard) {
			debug("[LodestoneCoords] [{}] copyCoordinatesAnyway is ON, going straight to clipboard", source);
			// Auto-naming still queries Xaero here, so the clipboard name follows the same
			// numbering as saved waypoints.
			String name = hasCustomName ? displayName : generateLodestoneName(pos);
			copyToClipboard(client, name, pos);
			return;
		}

		// Three branches:
		// 1. Named → save directly (no GUI). Without Xaero the waypoint is
		//    copied to the clipboard instead.
		// 2. Unnamed → open Xaero's Add Waypoint GUI with coords prefilled, where
		//    the user can name/customize. Xaero-only; requires openGuiForUnnamedCompasses.
		// 3. Unnamed → fall back to the "Lodestone N" auto-name path and
		//    save directly. Fires when the config toggle is off OR when Xaero is absent.

		if (hasCustomName) {
			// Branch 1: named compass.
			if (xaeroInstalled) {
				boolean ok = saveViaXaeroApi(client, displayName, pos);
				if (!ok) {
					// Xaero API broke — fall back to clipboard.
					copyToClipboard(client, displayName, pos);
				}
			} else {
				copyToClipboard(client, displayName, pos);
			}
		} else {
			// Unnamed compass.
			if (openGui) {
				// Opening the GUI saves nothing by itself; the waypoint is only added if the user
				// confirms it there.
				boolean guiOpened = openXaeroAddWaypointGui(client, pos);
				if (guiOpened) {
					sendDebugMessage(client, Component.literal(
						"[LodestoneCoords] Opened Xaero's Add Waypoint screen."
					).withStyle(ChatFormatting.GREEN));
				} else {
					// GUI open failed — fall through to auto-naming, then the
					// saveViaXaeroApi → clipboard chain.
					String autoName = generateLodestoneName(pos);
					debug("[LodestoneCoords] Xaero GUI open failed, auto-naming as {}", autoName);
					boolean ok = saveViaXaeroApi(client, autoName, pos);
					if (!ok) copyToClipboard(client, autoName, pos);
				}
			} else {
				String autoName = generateLodestoneName(pos);
				debug("[LodestoneCoords] GUI disabled (or Xaero missing), auto-naming as {}", autoName);
				if (xaeroInstalled) {
					boolean ok = saveViaXaeroApi(client, autoName, pos);
					if (!ok) copyToClipboard(client, autoName, pos);
				} else {
					copyToClipboard(client, autoName, pos);
				}
			}
		}
	}

	private static void printStatus(FabricClientCommandSource src) {
		Minecraft mc = Minecraft.getInstance();
		List<String> lines = new ArrayList<>();
		lines.add("=== LodestoneCoords status ===");
		lines.add("Init succeeded: " + initSucceeded);
		if (initError != null) {
			lines.add("Init error: " + initError);
		}
		lines.add("Xaero mod installed: " + xaeroInstalled);
		lines.add("Keybind registered: " + (SAVE_WAYPOINT != null));
		if (SAVE_WAYPOINT != null) {
			lines.add("Keybind name: " + SAVE_WAYPOINT.getName());
			lines.add("Keybind default key: " + SAVE_WAYPOINT.getDefaultKey());
		}
		lines.add("Player in-game: " + (mc.player != null));

		Screen currentScreen = getCurrentScreen(mc);
		lines.add("Current screen: " + (currentScreen == null ? "null" : currentScreen.getClass().getName()));

		if (currentScreen instanceof AbstractContainerScreen<?> acs) {
			Slot hovered = null;
			try {
				hovered = ((HandledScreenAccessor) acs).lodestonecoords$getHoveredSlot();
			} catch (Throwable t) {
				lines.add("Mixin accessor threw: " + t.getClass().getSimpleName() + ": " + t.getMessage());
			}
			lines.add("Hovered slot: " + (hovered == null ? "null" : "index=" + hovered.index));

			if (hovered != null) {
				ItemStack stack = hovered.getItem();
				lines.add("Hovered item: " + (stack.isEmpty() ? "empty" : stack.getItem().toString()));
				if (stack.is(Items.COMPASS)) {
					LodestoneTracker tr = stack.get(DataComponents.LODESTONE_TRACKER);
					lines.add("Lodestone tracker: " + (tr == null ? "null" : "present"));
					if (tr != null) {
						Optional<GlobalPos> tgt = tr.target();
						lines.add("Tracker target: " + (tgt.isPresent() ? tgt.get().toString() : "empty"));
					}
				}
			}
		}

		// Log the status and echo it to the chat HUD (both only in debug mode).
		String joined = String.join("\n", lines);
		debug("[LodestoneCoords] status:\n{}", joined);
		for (String line : lines) {
			// Blank lines are skipped. Chat output appears only in debug mode, which the command
			// already needs in order to exist.
			if (!line.isEmpty()) {
				sendDebugMessage(mc, Component.literal(line).withStyle(ChatFormatting.AQUA));
			}
		}
	}

	private static void addTooltip(ItemStack stack, List<Component> tooltip) {
		LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
		if (tracker == null || !stack.is(Items.COMPASS)) {
			return;
		}

		Optional<GlobalPos> target = tracker.target();
		if (target.isEmpty()) {
			return;
		}

		GlobalPos pos = target.get();
		BlockPos blockPos = pos.pos();
		String coordinates = "X: " + blockPos.getX() + " Y: " + blockPos.getY() + " Z: " + blockPos.getZ();

		boolean inline = LodestoneConfig.get().coordinatesInItemName;
		if (inline) {
			// The first tooltip line is taken to be the item name; an empty tooltip is left
			// unchanged.
			if (!tooltip.isEmpty()) {
				// Only name the dimension when it differs from the player's.
				boolean differentDimension = Minecraft.getInstance().level == null
					|| !Minecraft.getInstance().level.dimension().equals(pos.dimension());
				String dimension = differentDimension
					? ", " + dimensionName(pos.dimension().identifier())
					: "";
				// Append the coordinates to the item name line.
				tooltip.set(0, tooltip.get(0).copy().append(
					Component.literal(" (" + coordinates + dimension + ")")
						.withStyle(ChatFormatting.GRAY)));
			}
		} else {
			tooltip.add(Component.literal("Lodestone").withStyle(ChatFormatting.GOLD));
			tooltip.add(Component.literal("X: " + blockPos.getX() + "  Y: " + blockPos.getY() + "  Z: " + blockPos.getZ()).withStyle(ChatFormatting.GRAY));
			tooltip.add(Component.literal("Dimension: " + dimensionName(pos.dimension().identifier())).withStyle(ChatFormatting.DARK_GRAY));
		}
	}

	private static String dimensionName(Identifier id) {
		return switch (id.toString()) {
			case "minecraft:overworld" -> "Overworld";
			case "minecraft:the_nether" -> "Nether";
			case "minecraft:the_end" -> "End";
			// Unknown dimensions show their full id, e.g. "mymod:sky".
			default -> id.toString();
		};
	}

	/**
	 * Xaero's world-container folder name for a dimension, used as the last
	 * field of the "xaero-waypoint:" clipboard string. Vanilla dims have
	 * fixed folder names; other dims use {@code dim%<namespace>$<path>} with
	 * {@code /}→{@code %} and trailing {@code .}→{@code ,}. The result is
	 * prefixed with {@code Internal-}, with {@code -}→{@code ^min^} and
	 * {@code _}→{@code -}.
	 */
	private static String xaeroDimensionFolder(Identifier id) {
		// For "mymod:sky/deep.." the path becomes "sky%deep..", its two trailing dots become
		// commas ("sky%deep,,"), and the node is "dim%mymod$sky%deep,,". Only trailing dots are
		// changed; a dot in the middle of the path stays.
		String customPath = id.getPath().replace('/', '%');
		int trailingDots = customPath.length();
		while (trailingDots > 0 && customPath.charAt(trailingDots - 1) == '.') {
			trailingDots--;
		}
		customPath = customPath.substring(0, trailingDots)
			+ ",".repeat(customPath.length() - trailingDots);

		String dimensionNode = switch (id.toString()) {
			case "minecraft:overworld" -> "overworld";
			case "minecraft:the_nether" -> "the_nether";
			case "minecraft:the_end" -> "the_end";
			default -> "dim%" + id.getNamespace() + "$" + customPath;
		};
		// The replacements apply to the node only, so the hyphen in "Internal-" is kept. "-" must
		// be replaced before "_", or the hyphens made from underscores would also become "^min^".
		// For example, "the_nether" gives "Internal-the-nether" and "dim%my-mod$a_b" gives
		// "Internal-dim%my^min^mod$a-b".
		return "Internal-" + dimensionNode
			.replace("-", "^min^")
			.replace("_", "-");
	}

	private static Screen getCurrentScreen(Minecraft client) {
		try {
			// The screen is looked up reflectively, first as a public no-arg "screen()" method on
			// client.gui, then as a public "screen" field on Minecraft. getMethod and getField
			// find only public members. Null means neither was found, and callers handle it the
			// same as having no open screen.
			return (Screen) client.gui.getClass().getMethod("screen").invoke(client.gui);
		} catch (ReflectiveOperationException ignored) {
			try {
				return (Screen) Minecraft.class.getField("screen").get(client);
			} catch (ReflectiveOperationException unavailable) {
				return null;
			}
		}
	}

	private static Optional<GlobalPos> lodestoneTarget(ItemStack stack) {
		if (!stack.is(Items.COMPASS)) return Optional.empty();
		LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
		// A compass whose tracker has no target gives empty, the same as a plain compass.
		return tracker == null ? Optional.empty() : tracker.target();
	}

	/**
	 * Adds the waypoint by reflecting into Xaero's Minimap API. The mod itself
	 * has no compile-time dependency on Xaero — every type is loaded via
	 * {@link Class#forName(String)} so that Xaero can be missing from the
	 * runtime classpath without breaking the build or the client.
	 */
	private static boolean saveViaXaeroApi(Minecraft client, String name, GlobalPos target) {
		BlockPos pos = target.pos();
		String initials = markerFor(name);

		try {
			// xaero.hud.minimap.BuiltInHudModules.MINIMAP.getCurrentSession()
			//     → world for the target dimension → getCurrentWaypointSet().add(waypoint)
			Class<?> builtInHudModulesCls = Class.forName("xaero.hud.minimap.BuiltInHudModules");
			Field minimapField = builtInHudModulesCls.getField("MINIMAP");
			Object minimapModule = minimapField.get(null);

			Method getCurrentSession = minimapModule.getClass().getMethod("getCurrentSession");
			Object session = getCurrentSession.invoke(minimapModule);
			// Every failure returns false rather than throwing; callers use false to switch to the
			// clipboard.
			if (session == null) {
				debug("[LodestoneCoords] Xaero session is null");
				return false;
			}

			Method getWorldManager = session.getClass().getMethod("getWorldManager");
			Object worldManager = getWorldManager.invoke(session);

			// Use the world container for the lodestone's own dimension instead of
			// the player's auto-world. When the lodestone is in a different dim
			// than the player (e.g. target in Overworld, player in Nether), the
			// auto-world belongs to the player's dim, so the waypoint would be
			// filed under the wrong world.
			Object world = getXaeroWorldForTarget(session, worldManager, target);
			if (world == null) {
				debug("[LodestoneCoords] Xaero has no world for target dimension {}", target.dimension().identifier());
				return false;
			}

			Method getCurrentWaypointSet = world.getClass().getMethod("getCurrentWaypointSet");
			Object waypointSet = getCurrentWaypointSet.invoke(world);
			if (waypointSet == null) {
				debug("[LodestoneCoords] Xaero has no current waypoint set");
				return false;
			}

			Class<?> waypointColorCls = Class.forName("xaero.hud.minimap.waypoint.WaypointColor");
			Object redColor = getEnumConstant(waypointColorCls, "RED");

			Class<?> waypointPurposeCls = Class.forName("xaero.hud.minimap.waypoint.WaypointPurpose");
			Object normalPurpose = getEnumConstant(waypointPurposeCls, "NORMAL");

			Class<?> waypointCls = Class.forName("xaero.common.minimap.waypoints.Waypoint");
			Constructor<?> ctor = waypointCls.getConstructor(
				int.class, int.class, int.class,
				String.class, String.class,
				waypointColorCls, waypointPurposeCls
			);

			Object waypoint = ctor.newInstance(
				pos.getX(), pos.getY(), pos.getZ(),
				name, initials,
				redColor, normalPurpose
			);

			Method addMethod = waypointSet.getClass().getMethod("add", waypointCls);
			addMethod.invoke(waypointSet, waypoint);

			// Mark the waypoint set as changed.
			Method getWaypointSession = session.getClass().getMethod("getWaypointSession");
			Object waypointSession = getWaypointSession.invoke(session);
			Method setSetChangedTime = waypointSession.getClass().getMethod("setSetChangedTime", long.class);
			setSetChangedTime.invoke(waypointSession, System.currentTimeMillis());

			debug("[LodestoneCoords] Xaero waypoint added: {} at [{},{},{}]",
				name, pos.getX(), pos.getY(), pos.getZ());
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Added Xaero waypoint \"" + name + "\" at ["
					+ pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]"
			).withStyle(ChatFormatting.GREEN));
			return true;
		} catch (ClassNotFoundException e) {
			debug("[LodestoneCoords] Xaero API class not found", e);
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Xaero API class not found: " + e.getMessage()
			).withStyle(ChatFormatting.RED));
			return false;
		} catch (NoSuchMethodException e) {
			debug("[LodestoneCoords] Xaero API method not found", e);
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Xaero API method not found: " + e.getMessage()
			).withStyle(ChatFormatting.RED));
			return false;
		} catch (Throwable t) {
			debug("[LodestoneCoords] Xaero API call failed", t);
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Xaero API call failed: " + t.getClass().getSimpleName() + ": " + t.getMessage()
			).withStyle(ChatFormatting.RED));
			return false;
		}
	}

	/**
	 * Builds Xaero's {@code GuiAddWaypoint} with the lodestone coords prefilled
	 * and sets it as the current screen. Returns true if the screen was opened.
	 *
	 * <p>Resolves the target dimension's Xaero world and passes it as the
	 * default world, so the waypoint goes to the lodestone's dimension rather
	 * than the player's current auto-world.</p>
	 */
	private static boolean openXaeroAddWaypointGui(Minecraft client, GlobalPos target) {
		BlockPos pos = target.pos();
		try {
			// HudMod.INSTANCE is passed to the GUI constructor.
			Class<?> hudModCls = Class.forName("xaero.common.HudMod");
			Field instanceField = hudModCls.getField("INSTANCE");
			Object hudMod = instanceField.get(null);

			Class<?> builtInHudModulesCls = Class.forName("xaero.hud.minimap.BuiltInHudModules");
			Field minimapField = builtInHudModulesCls.getField("MINIMAP");
			Object minimapModule = minimapField.get(null);
			Method getCurrentSession = minimapModule.getClass().getMethod("getCurrentSession");
			Object session = getCurrentSession.invoke(minimapModule);
			if (session == null) {
				debug("[LodestoneCoords] Xaero session is null, can't open GUI");
				return false;
			}

			Method getWorldManager = session.getClass().getMethod("getWorldManager");
			Object worldManager = getWorldManager.invoke(session);
			Object defaultWorld = getXaeroWorldForTarget(session, worldManager, target);
			if (defaultWorld == null) {
				debug("[LodestoneCoords] Xaero has no world for target dimension {}, can't open GUI", target.dimension().identifier());
				return false;
			}

			// GuiAddWaypoint constructor parameters:
			//   (HudMod, MinimapSession, Screen, Screen, ArrayList, XaeroPath rootPath,
			//    MinimapWorld defaultWorld, String, boolean, boolean,
			//    int x, int y, int z, double dimScale, MinimapWorld)
			Object container = defaultWorld.getClass().getMethod("getContainer").invoke(defaultWorld);
			Object root = container.getClass().getMethod("getRoot").invoke(container);
			Object rootPath = root.getClass().getMethod("getPath").invoke(root);

			ArrayList<Object> emptyList = new ArrayList<>();

			Class<?> minimapSessionCls = Class.forName("xaero.hud.minimap.module.MinimapSession");
			Class<?> xaeroPathCls = Class.forName("xaero.hud.path.XaeroPath");
			Class<?> minimapWorldCls = Class.forName("xaero.hud.minimap.world.MinimapWorld");
			Class.forName("xaero.common.minimap.waypoints.Waypoint");
			Class<?> screenCls = Class.forName("net.minecraft.client.gui.screens.Screen");

			Constructor<?> ctor = Class.forName("xaero.common.gui.GuiAddWaypoint").getConstructor(
				hudModCls, minimapSessionCls, screenCls, screenCls,
				ArrayList.class, xaeroPathCls, minimapWorldCls, String.class,
				boolean.class, boolean.class, int.class, int.class, int.class,
				double.class, minimapWorldCls
			);

			// Coordinate scale of the target world's dimension, for the GUI's
			// coordinate fields.
			Object dimensionHelper = session.getClass().getMethod("getDimensionHelper").invoke(session);
			// The cast unboxes the returned Double. A null result throws NullPointerException,
			// which the Throwable catch turns into false.
			double scale = (Double) dimensionHelper.getClass()
				.getMethod("getDimCoordinateScale", minimapWorldCls)
				.invoke(dimensionHelper, defaultWorld);

			// Both parent screens are null, and defaultWorld is passed both as the default world
			// and as the final MinimapWorld argument.
			Object gui = ctor.newInstance(
				hudMod, session,
				null, null,
				emptyList, rootPath,
				defaultWorld, null,
				true, true,
				pos.getX(), pos.getY(), pos.getZ(),
				scale,
				defaultWorld
			);

			Method setScreen = client.gui.getClass().getMethod("setScreen", screenCls);
			setScreen.invoke(client.gui, gui);

			debug("[LodestoneCoords] opened Xaero AddWaypoint GUI with prefilled coords [{},{},{}]",
				pos.getX(), pos.getY(), pos.getZ());
			return true;
		} catch (ClassNotFoundException e) {
			debug("[LodestoneCoords] Xaero GUI class not found", e);
			return false;
		} catch (NoSuchMethodException e) {
			debug("[LodestoneCoords] Xaero GUI method/constructor not found", e);
			return false;
		} catch (Throwable t) {
			debug("[LodestoneCoords] Xaero GUI open failed", t);
			return false;
		}
	}

	/**
	 * Returns the Xaero {@code MinimapWorld} for the lodestone's own dimension:
	 * the player's auto-world if it lives in that dimension's container, else a
	 * world in the container connected to it, else its first world, else a newly
	 * added one. Returns null when Xaero has no root container path or auto-world.
	 */
	private static Object getXaeroWorldForTarget(Object session, Object worldManager, GlobalPos target)
			throws ReflectiveOperationException {
		Class<?> xaeroPathCls = Class.forName("xaero.hud.path.XaeroPath");
		Class<?> minimapWorldCls = Class.forName("xaero.hud.minimap.world.MinimapWorld");

		Object worldState = session.getClass().getMethod("getWorldState").invoke(session);
		Object rootPath = worldState.getClass().getMethod("getAutoRootContainerPath").invoke(worldState);
		// A null here makes every caller treat the target dimension as unavailable.
		if (rootPath == null) return null;

		Object dimensionHelper = session.getClass().getMethod("getDimensionHelper").invoke(session);
		String dimensionNode = (String) dimensionHelper.getClass()
			.getMethod("getDimensionDirectoryName", ResourceKey.class)
			.invoke(dimensionHelper, target.dimension());

		Object containerPath = xaeroPathCls.getMethod("resolve", String.class).invoke(rootPath, dimensionNode);
		Object container = worldManager.getClass().getMethod("getWorldContainer", xaeroPathCls)
			.invoke(worldManager, containerPath);

		Object currentWorld = worldManager.getClass().getMethod("getAutoWorld").invoke(worldManager);
		if (currentWorld == null) return null;

		// This is a reference comparison: the auto-world is reused only when its container is the
		// same object that getWorldContainer returned.
		if (currentWorld.getClass().getMethod("getContainer").invoke(currentWorld) == container) {
			return currentWorld;
		}

		Object world = container.getClass().getMethod("getFirstWorldConnectedTo", minimapWorldCls)
			.invoke(container, currentWorld);
		if (world == null) {
			world = container.getClass().getMethod("getFirstWorld").invoke(container);
		}
		// With no existing or connected world, a world is added to Xaero's container. This runs
		// for every caller, including generateLodestoneName, so working out a name alone can
		// create a world.
		if (world == null) {
			Object stateUpdater = session.getClass().getMethod("getWorldStateUpdater").invoke(session);
			String worldNode = (String) stateUpdater.getClass()
				.getMethod("getPotentialWorldNode", ResourceKey.class, boolean.class)
				.invoke(stateUpdater, target.dimension(), false);
			if (worldNode != null) {
				world = container.getClass().getMethod("addWorld", String.class).invoke(container, worldNode);
			}
		}
		return world;
	}

	/**
	 * Returns the next-free "Lodestone N" name by scanning the destination dimension's
	 * existing Xaero waypoint set. With multiple lodestones in different dimensions, this
	 * lets each dimension count independently while still avoiding collisions within the
	 * same dimension. Falls back to "Lodestone 1" if reflection fails.
	 */
	private static String generateLodestoneName(GlobalPos target) {
		Set<Integer> used = new HashSet<>();
		try {
			Class<?> builtInHudModulesCls = Class.forName("xaero.hud.minimap.BuiltInHudModules");
			Field minimapField = builtInHudModulesCls.getField("MINIMAP");
			Object minimapModule = minimapField.get(null);
			Method getCurrentSession = minimapModule.getClass().getMethod("getCurrentSession");
			Object session = getCurrentSession.invoke(minimapModule);
			if (session != null) {
				Method getWorldManager = session.getClass().getMethod("getWorldManager");
				Object worldManager = getWorldManager.invoke(session);
				Object world = getXaeroWorldForTarget(session, worldManager, target);
				if (world != null) {
					Method getCurrentWaypointSet = world.getClass().getMethod("getCurrentWaypointSet");
					Object waypointSet = getCurrentWaypointSet.invoke(world);
					if (waypointSet != null) {
						Method getWaypoints = waypointSet.getClass().getMethod("getWaypoints");
						Object waypointsIterable = getWaypoints.invoke(waypointSet);
						if (waypointsIterable instanceof Iterable<?> it) {
							Method getName = Class.forName("xaero.common.minimap.waypoints.Waypoint").getMethod("getName");
							for (Object wp : it) {
								// A failure on one waypoint skips only that waypoint, not the
								// whole scan.
								try {
									String n = (String) getName.invoke(wp);
									if (n != null && n.startsWith("Lodestone ")) {
										try {
											used.add(Integer.parseInt(n.substring("Lodestone ".length()).trim()));
										} catch (NumberFormatException ignored) {
										}
									}
								} catch (Throwable ignored) {
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			debug("[LodestoneCoords] couldn't read existing waypoints for name dedup, defaulting to Lodestone 1");
		}
		// This picks the lowest positive number not in use: with "Lodestone 1" and "Lodestone 3"
		// present, the result is "Lodestone 2". Suffixes such as "A", or numbers beyond int range,
		// are skipped by the NumberFormatException catch. Without Xaero the first Class.forName
		// throws and the result is always "Lodestone 1".
		int n = 1;
		while (used.contains(n)) n++;
		return "Lodestone " + n;
	}

	private static void copyToClipboard(Minecraft client, String name, GlobalPos target) {
		BlockPos pos = target.pos();
		String copiedText;
		if (LodestoneConfig.get().copyXaeroStyledString) {
			// Xaero waypoint string:
			//   xaero-waypoint:<name>:<initials>:<x>:<y>:<z>:6:false:0:<world container>
			// The world container is computed from the target dim rather than the
			// player's current dim.
			String dimFolder = xaeroDimensionFolder(target.dimension().identifier());
			// For example, "Home Base" at (100, 64, -200) in the Overworld copies
			// "xaero-waypoint:Home Base:HO:100:64:-200:6:false:0:Internal-overworld".
			copiedText = "xaero-waypoint:" + name.replace(":", "^col^") + ":" + markerFor(name) + ":" + pos.getX() + ":" + pos.getY() + ":" + pos.getZ() + ":6:false:0:" + dimFolder;
		} else {
			copiedText = "X: " + pos.getX() + " Y: " + pos.getY() + " Z: " + pos.getZ();
		}
		try {
			// A clipboard failure is logged and otherwise swallowed; no other output path is
			// tried.
			client.keyboardHandler.setClipboard(copiedText);
			debug("[LodestoneCoords] coordinates copied to clipboard: {}", copiedText);
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Copied waypoint to clipboard."
			).withStyle(ChatFormatting.GREEN));
		} catch (Throwable t) {
			LOGGER.error("[LodestoneCoords] failed to copy to clipboard", t);
			sendDebugMessage(client, Component.literal(
				"[LodestoneCoords] Failed to copy to clipboard: " + t.getClass().getSimpleName() + ": " + t.getMessage()
			).withStyle(ChatFormatting.RED));
		}
	}

	private static Object getEnumConstant(Class<?> enumCls, String name) throws ReflectiveOperationException {
		if (!enumCls.isEnum()) {
			// These are IllegalArgumentExceptions, not ReflectiveOperationExceptions, so callers
			// must catch Throwable to turn them into a fallback.
			throw new IllegalArgumentException("Not an enum: " + enumCls.getName());
		}
		for (Object c : enumCls.getEnumConstants()) {
			if (((Enum<?>) c).name().equals(name)) {
				return c;
			}
		}
		throw new IllegalArgumentException("No enum constant " + enumCls.getName() + "." + name);
	}

	private static String cleanName(String input) {
		String name = input.replace('\n', ' ').replace('\r', ' ').trim();
		// A name that is blank after trimming becomes "Lodestone Compass", so callers never get an
		// empty name. Line breaks are flattened to keep the name on one line.
		return name.isEmpty() ? "Lodestone Compass" : name;
	}

	private static String markerFor(String name) {
		// "Base #2" reduces to "Base2" and gives "BA"; "7th" gives "7T". Non-ASCII letters are
		// dropped, so a name made only of such characters, or of symbols, gets "L".
		String letters = name.replaceAll("[^A-Za-z0-9]", "");
		if (letters.isEmpty()) return "L";
		return letters.substring(0, Math.min(2, letters.length())).toUpperCase(Locale.ROOT);
	}
}
