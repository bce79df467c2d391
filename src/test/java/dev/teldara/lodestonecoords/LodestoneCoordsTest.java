/*
 * Runs end-to-end tests, each starting the game jar in a separate JVM with a fresh temporary game
 * directory. Its mods/ folder holds the built mod jar and, when asked, the Xaero jar, and its
 * config/ holds the given JSON. Each test writes its actions to the game's standard input as
 * newline-separated commands and reads all of standard output. It requires exit code 0, then
 * checks that expected fragments appear in order. play sets gameDir, and savedConfig reads the
 * config from that directory, so savedConfig only means something after a play call.
 */
package dev.teldara.lodestonecoords;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Plays the stand-in game with the built mod (and the Xaero stand-in) in mods/, and reads what it prints. */
class LodestoneCoordsTest {
    /**
     * Item id, dimension and x y z as one give argument; tests append " named <name>" to it, and
     * the expected output shows it as X: 100 Y: 64 Z: -200 in the Overworld.
     */
    private static final String LODESTONE = "minecraft:compass minecraft:overworld 100 64 -200";
    /**
     * Compact JSON in file key order, the form savedConfig returns, so an equality check with it
     * tests both the values and the order of the keys.
     */
    private static final String DEFAULTS = "{\"debugMode\":false,\"openGuiForUnnamedCompasses\":true,"
        + "\"copyCoordinatesAnyway\":false,\"coordinatesInItemName\":false,\"copyXaeroStyledString\":false}";

    /**
     * Replaced on every play call, so savedConfig reads the directory of the most recent run.
     */
    private Path gameDir;

    /**
     * A null config writes no file, leaving the mod to create one; jar locations come from the
     * mod.jar, xaero.jar and game.jar system properties.
     */
    private String play(boolean xaero, String config, String... actions) throws Exception {
        gameDir = Files.createTempDirectory("game");
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Files.copy(Path.of(System.getProperty("mod.jar")), mods.resolve("lodestonecoords.jar"));
        if (xaero) {
            Files.copy(Path.of(System.getProperty("xaero.jar")), mods.resolve("xaerominimap.jar"));
        }
        if (config != null) {
            Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("lodestonecoords.json"), config);
        }
        // Standard error is discarded, so only standard output is checked.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-jar", System.getProperty("game.jar"), gameDir.toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Every action is written at once, and closing the stream sends end of input to the game.
        try (OutputStream in = game.getOutputStream()) {
            in.write(String.join("\n", actions).getBytes(UTF_8));
        }
        // readAllBytes returns only when the game closes its output; the whole output is the
        // failure message if the exit code is not 0.
        String out = new String(game.getInputStream().readAllBytes(), UTF_8);
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    /**
     * Searches for each part from just past the end of the previous match, so parts must appear in
     * the given order without overlapping, with any text allowed between them. For example, with
     * "ab-cd", the parts "ab" and "cd" match at 0 and then 3, while the parts "cd" and "ab" fail
     * on "ab".
     */
    private static void assertInOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = out.indexOf(part, at);
            assertTrue(at >= 0, "missing, or out of order: " + part + "\n" + out);
            at += part.length();
        }
    }

    /**
     * Reparsing and reserialising ignores whitespace in the file but keeps key order and values.
     */
    private String savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/lodestonecoords.json"))).toString();
    }

    @Test
    void tooltipShowsLodestoneOnOwnLinesAndNothingForPlainCompass() throws Exception {
        String out = play(false, null, "join overworld", "give main " + LODESTONE, "give off minecraft:compass", "tooltip main", "tooltip off");
        // The echo "> tooltip off" must come after all four lodestone lines, and the plain compass
        // then shows only its name.
        assertInOrder(out, "[tooltip] Lodestone Compass\n[tooltip] Lodestone\n[tooltip] X: 100  Y: 64  Z: -200\n"
            + "[tooltip] Dimension: Overworld\n> tooltip off\n[tooltip] Compass\n");
    }

    @Test
    void tooltipInItemNameNamesOnlyAnotherDimension() throws Exception {
        String out = play(false, "{\"coordinatesInItemName\":true}", "join the_nether", "give main " + LODESTONE,
            "give off minecraft:compass the_nether 1 2 3", "tooltip main", "tooltip off");
        // The trailing "\n>" requires the name line to be the last tooltip line; a compass in the
        // joined dimension drops the dimension from its name.
        assertInOrder(out, "[tooltip] Lodestone Compass (X: 100 Y: 64 Z: -200, Overworld)\n>",
            "[tooltip] Lodestone Compass (X: 1 Y: 2 Z: 3)\n");
    }

    @Test
    void keyCopiesHeldCompassMainHandFirst() throws Exception {
        String out = play(false, null, "join overworld", "give main minecraft:compass", "key P", "clipboard",
            "give off minecraft:compass the_nether 1 2 3", "key P", "clipboard", "give main " + LODESTONE, "key P", "clipboard");
        // An empty clipboard after the first press shows a plain compass copies nothing. The
        // off-hand lodestone is then copied, until a main-hand lodestone takes precedence.
        assertInOrder(out, "[clipboard] \n", "[clipboard] X: 1 Y: 2 Z: 3\n", "[clipboard] X: 100 Y: 64 Z: -200\n");
    }

    @Test
    void keyCopiesXaeroStyledStringNamedOrNumbered() throws Exception {
        String out = play(false, "{\"copyXaeroStyledString\":true}", "join overworld", "give main " + LODESTONE + " named Home Base",
            "key P", "clipboard", "give main " + LODESTONE, "key P", "clipboard");
        // The name "Home Base" gives initials HO, and an unnamed compass becomes "Lodestone 1"
        // with LO.
        assertInOrder(out, "[clipboard] xaero-waypoint:Home Base:HO:100:64:-200:6:false:0:Internal-overworld\n",
            "[clipboard] xaero-waypoint:Lodestone 1:LO:100:64:-200:6:false:0:Internal-overworld\n");
    }

    @Test
    void hoveredLodestoneCompassWinsAndOtherSlotsFallThroughToHands() throws Exception {
        String out = play(false, null, "join overworld", "give main " + LODESTONE, "give slot 9 minecraft:compass the_nether 1 2 3",
            "give slot 10 minecraft:stick", "inventory", "hover slot 9", "key P", "clipboard", "hover slot 10", "key P", "clipboard");
        // Hovering the lodestone in slot 9 beats the main hand, while hovering the stick in slot
        // 10 falls back to the main-hand compass.
        assertInOrder(out, "[clipboard] X: 1 Y: 2 Z: 3\n", "[clipboard] X: 100 Y: 64 Z: -200\n");
    }

    @Test
    void configFileGetsDefaultsKeepsThemForMissingKeysAndReplacesMalformedFile() throws Exception {
        // The first run has no config file and the second a malformed one; both must leave exactly
        // the defaults on disk.
        play(false, null);
        assertEquals(DEFAULTS, savedConfig());
        play(false, "{ not json");
        assertEquals(DEFAULTS, savedConfig());
        // A config holding only debugMode keeps the default for every other key, as shown by entry
        // 3 still being ON.
        String out = play(false, "{\"debugMode\":true}", "modmenu lodestonecoords", "screen");
        assertInOrder(out, "2. Debug mode (/lodestonecoords command): ON", "3. Open Xaero GUI for unnamed compasses: ON");
    }

    @Test
    void configScreenSavesAtOnceAndResetsToDefault() throws Exception {
        String out = play(false, null, "join overworld", "give main " + LODESTONE, "modmenu lodestonecoords", "screen",
            "toggle 1", "toggle 4", "reset 4", "save", "tooltip main");
        // Entry 5 is a text line without Xaero. The name form in the tooltip shows toggle 1 took
        // effect on save with no rejoin, and reset 4 undid toggle 4.
        assertInOrder(out, "5. No Xaero mod is installed.", "[tooltip] Lodestone Compass (X: 100 Y: 64 Z: -200)\n");
        assertEquals(DEFAULTS.replace("\"coordinatesInItemName\":false", "\"coordinatesInItemName\":true"), savedConfig());
    }

    @Test
    void debugCommandExistsOnlyOnceDebugModeIsSaved() throws Exception {
        String out = play(false, null, "join overworld", "chat /lodestonecoords", "modmenu lodestonecoords", "toggle 2", "save",
            "chat /lodestonecoords");
        // The command is unknown before debug mode is saved and works right after the save.
        assertInOrder(out, "[chat] Unknown or incomplete command\n", "[chat] === LodestoneCoords status ===\n[chat] Init succeeded: true\n");
    }

    @Test
    void scheduledRunActsOnWhatIsHeldThenAndRefusesSecondsOutOfRange() throws Exception {
        String out = play(false, "{\"debugMode\":true}", "join overworld", "chat /lodestonecoords 0", "chat /lodestonecoords 31",
            "chat /lodestonecoords 1", "give main " + LODESTONE, "clipboard", "wait 1.5", "clipboard");
        // Seconds 0 and 31 are refused by the range 1 to 30. The compass given after scheduling is
        // what gets copied when the run fires, since the clipboard is still empty before the wait.
        assertInOrder(out, "Integer must not be less than 1, found 0", "Integer must not be more than 30, found 31",
            "Scheduled run in 1 seconds.", "[clipboard] \n", "Copied waypoint to clipboard.", "[clipboard] X: 100 Y: 64 Z: -200\n");
    }

    @Test
    void debugModeTellsWhatKeyPressDid() throws Exception {
        String out = play(true, "{\"debugMode\":true}", "join overworld", "give main " + LODESTONE + " named Home Base", "key P",
            "give main " + LODESTONE, "key P");
        // With Xaero present, a named compass is added directly, while an unnamed one opens the
        // Add Waypoint screen because openGuiForUnnamedCompasses defaults to true.
        assertInOrder(out, "[chat] [LodestoneCoords] Added Xaero waypoint \"Home Base\" at [100, 64, -200]\n",
            "[chat] [LodestoneCoords] Opened Xaero's Add Waypoint screen.\n");
    }

    @Test
    void namedCompassBecomesWaypointInLodestoneDimension() throws Exception {
        String out = play(true, null, "join the_nether", "give main " + LODESTONE + " named Home Base", "key P",
            "give main minecraft:compass the_nether 8 70 -25 named Hub", "key P");
        // Both waypoints go to the compass's dimension, not the joined one (the Nether), each with
        // initials and colour RED.
        assertInOrder(out, "added to world/dim%minecraft$overworld/mw$default: Home Base [HO] X: 100 Y: 64 Z: -200, RED",
            "added to world/dim%minecraft$the_nether/mw$default: Hub [HU] X: 8 Y: 70 Z: -25, RED");
    }

    @Test
    void unnamedCompassOpensPrefilledAddWaypointScreen() throws Exception {
        String out = play(true, null, "join overworld", "give main minecraft:compass the_nether 10 64 20", "key P", "screen");
        // A Nether target opens with the Nether world and coordinate scale 8.0, though the player
        // is in the Overworld.
        assertInOrder(out, "[screen] opened Add Waypoint\n", "world: world/dim%minecraft$the_nether/mw$default\n"
            + "  X: 10 Y: 64 Z: 20\n  coordinate scale: 8.0\n");
    }

    @Test
    void unnamedCompassesTakeLowestFreeNumberPerDimension() throws Exception {
        String out = play(true, "{\"openGuiForUnnamedCompasses\":false}", "join overworld", "give main " + LODESTONE + " named Lodestone 3",
            "key P", "give main " + LODESTONE, "key P", "key P", "key P", "give main minecraft:compass the_nether 1 2 3", "key P");
        // "Lodestone 3" is taken first, so unnamed presses get 1, 2 and then 4, and the Nether
        // numbers from 1 again.
        assertInOrder(out, "overworld/mw$default: Lodestone 3 ", "overworld/mw$default: Lodestone 1 ", "overworld/mw$default: Lodestone 2 ",
            "overworld/mw$default: Lodestone 4 ", "the_nether/mw$default: Lodestone 1 ");
    }

    @Test
    void copyCoordinatesAnywayOnlyCopiesNamedBySameCount() throws Exception {
        String out = play(true, "{\"openGuiForUnnamedCompasses\":false,\"copyXaeroStyledString\":true}", "join overworld",
            "give main " + LODESTONE, "key P", "modmenu lodestonecoords", "screen", "toggle 5", "save", "key P", "clipboard");
        assertInOrder(out, "Lodestone 1 [LO]", "5. Copy coords to clipboard instead of using Xaero: OFF",
            "[clipboard] xaero-waypoint:Lodestone 2:LO:100:64:-200:6:false:0:Internal-overworld\n");
        // split with limit -1 keeps trailing empty strings, so pieces minus one counts
        // occurrences: only the first press added a waypoint, and the second copied "Lodestone 2"
        // instead.
        assertEquals(1, out.split("waypoint added", -1).length - 1);
    }
}
