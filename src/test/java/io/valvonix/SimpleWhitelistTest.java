/*
 * Runs the SimpleWhitelist plug-in end to end under JUnit 4 and checks both what it prints and
 * what it writes to disk. Before each test, setUp points the update address at the temporary
 * folder, sends System.out into the shared buffer out, and builds a fresh Server there. The
 * plug-in starts only when a test calls server.enable(), so any file meant to be read at start
 * must be written before that call. Each batch of input goes through run, which clears out and
 * returns only that batch's output. Whitelist.yml and config.yml are read back or patched through
 * the file helpers, and typeAfter drives the menu's chat prompts.
 */
package io.valvonix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.valvonix.GUI.WhitelistGUI;
import io.valvonix.Utils.PluginUpdater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test loads the plug-in in the stand-in server, in a new folder, and types lines as players and console.
// The update check reads the local file latest56809, absent unless a test writes it.
public class SimpleWhitelistTest {
    /**
     * Sent once per refused command or button click; the permission test builds its expected text
     * by repeating this line.
     */
    private static final String NO_PERMISSION = "You do not have permission to do that.";
    /**
     * Ends in a newline so copies can be joined: USAGE + USAGE is exactly what two refused
     * commands in a row print.
     */
    private static final String USAGE = "Invalid Arguments, [/swhitelist on:off:gui:reload]\n";

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards, so whitelist files
     * and latest56809 never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One buffer for the whole test; assertions that read out directly, as after enable, see
     * everything printed since the last reset.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void setUp() {
        // Set before the Server exists because the update check already runs during enable, as the
        // tests that read out right after enable show; a directory's URI ends in a slash, so the
        // address names files inside the folder.
        System.setProperty("simplewhitelist.updateUrl", folder.getRoot().toURI() + "latest");
        // Autoflush makes each printed line reach the buffer at once, so out.toString() is
        // complete right after a call returns.
        System.setOut(new PrintStream(out, true));
        // Only builds the server; nothing of the plug-in runs yet, which lets a test seed files
        // before enable.
        server = new Server(folder.getRoot());
    }

    private String run(String... lines) {
        // Drops earlier output, including enable's, so the returned text covers only these lines.
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString();
    }

    // Alice opens the chest, clicks the slot and types the text in chat.
    private String typeAfter(int slot, String text) {
        // Returns the output of all three lines, which is why callers compare with endsWith to
        // check just the reply to the typed text.
        return run("Alice: /swhitelist gui", "click Alice " + slot, "Alice: " + text);
    }

    private Path path(String file) {
        // Resolves against the temporary root, so path("latest56809") is the file the update check
        // reads.
        return new File(folder.getRoot(), file).toPath();
    }

    private void write(String file, String text) throws Exception {
        // Creates plugins/SimpleWhitelist when needed, so a whitelist can be seeded before the
        // plug-in has made its folder.
        Files.createDirectories(path(file).getParent());
        // Overwrites any earlier content, which the update test relies on when it rewrites
        // latest56809 from 2.0 to 1.0.
        Files.write(path(file), text.getBytes(UTF_8));
    }

    private void replace(String file, String from, String to) throws Exception {
        // Replaces every match; if from is not found the file is rewritten unchanged and the test
        // runs with the old value, so from must match the plug-in's written text exactly.
        write(file, new String(Files.readAllBytes(path(file)), UTF_8).replace(from, to));
    }

    private String whitelist() throws Exception {
        return new String(Files.readAllBytes(path("plugins/SimpleWhitelist/Whitelist.yml")), UTF_8);
    }

    // The jobs

    @Test
    public void startWritesItsFilesKicksWhoIsNotListedAndTellsAdminsOfAnUpdate() throws Exception {
        // The seeded file has no comment header; the last assertion shows that enable rewrites it
        // with one.
        write("plugins/SimpleWhitelist/Whitelist.yml", "WHITELIST_ENABLED: true\nWhitelisted:\n  Players:\n  - Alice\n");
        write("latest56809", "2.0");
        // Both join before enable, so the kick and the update notice come from enable itself
        // acting on players already online.
        run("join Alice op", "join Bob");
        out.reset();
        server.enable();
        assertTrue(out.toString().contains("Bob was kicked: You are not whitelisted on this server.\n"));
        assertFalse(out.toString().contains("Alice was kicked"));
        assertTrue(out.toString().contains("[to Alice] [SimpleWhitelist] A new version is available: 2.0\n"));
        assertTrue(Files.exists(path("plugins/SimpleWhitelist/config.yml")));
        assertTrue(whitelist().startsWith("# #### The value below should not be tampered with"));
    }

    @Test
    public void onEnablesTheWhitelistAndListsThePlayerWhoTurnsItOn() throws Exception {
        server.enable();
        assertTrue(run("join Alice op", "Alice: /swhitelist on").endsWith("[to Alice] [SimpleWhitelist] The whitelist is now on.\n"));
        assertTrue(whitelist().contains("WHITELIST_ENABLED: true\nWhitelisted:\n  Players:\n  - Alice\n"));
    }

    @Test
    public void offDisablesTheWhitelist() throws Exception {
        server.enable();
        // An exact match: the console's reply to on has no [SimpleWhitelist] prefix while the
        // reply to off has one.
        assertEquals("The whitelist is now on.\n[SimpleWhitelist] The whitelist is now off.\n", run("swhitelist on", "swhitelist off"));
        assertTrue(whitelist().contains("WHITELIST_ENABLED: false"));
    }

    @Test
    public void guiOpensTheChestWithItsThreeButtons() throws Exception {
        server.enable();
        // The three buttons sit in slots 11, 15 and 18 of the 27-slot chest and are listed in slot
        // order.
        assertTrue(run("join Alice op", "Alice: /swhitelist gui").endsWith("Alice sees the chest \"[SimpleWhitelist] \":\n"
                + "  11:BOOK \"Add a player to the whitelist\"\n  15:BARRIER \"Remove a player from the whitelist\"\n"
                + "  18:END_CRYSTAL \"Clear the whitelist file\"\n[to Alice] [SimpleWhitelist] Opened the whitelist menu.\n"));
    }

    @Test
    public void reloadReadsBothFilesFromDiskAndOtherArgumentsShowTheUsage() throws Exception {
        server.enable();
        // Both files are edited on disk after enable, so the new values take effect only if reload
        // reads them again.
        replace("plugins/SimpleWhitelist/config.yml", "WHITELIST_OFF_NOTIFICATION: true", "WHITELIST_OFF_NOTIFICATION: false");
        replace("plugins/SimpleWhitelist/Whitelist.yml", "WHITELIST_ENABLED: false", "WHITELIST_ENABLED: true\nWhitelisted:\n  Players:\n  - Alice");
        run("swhitelist reload");
        // An exact match, so Alice gets no message on joining, and Carol is refused at login
        // rather than kicked after joining.
        assertEquals("Alice joined the game\nCarol could not join: You are not whitelisted on this server.\n", run("join Alice op", "join Carol"));
        // No argument and an unknown argument each print the usage once.
        assertEquals(USAGE + USAGE, run("swhitelist", "swhitelist foo"));
    }

    @Test
    public void aPlayerNotListedCannotJoinWhileTheWhitelistIsOn() throws Exception {
        server.enable();
        // With the list on and empty, an unlisted player is refused at login.
        assertEquals("The whitelist is now on.\nCarol could not join: You are not whitelisted on this server.\n", run("swhitelist on", "join Carol"));
    }

    @Test
    public void anAdminWhoJoinsIsToldTheWhitelistIsOffAndOfAnUpdate() throws Exception {
        write("latest56809", "2.0");
        server.enable();
        String shown = run("join Alice op", "join Bob");
        // The notice text has two spaces after the prefix, and this check depends on them.
        assertTrue(shown.contains("[to Alice] [SimpleWhitelist]  The whitelist is currently turned off"));
        assertTrue(shown.contains("[to Alice] [SimpleWhitelist] A new version is available: 2.0\n"));
        // Bob joined without op, and no line is addressed to him.
        assertFalse(shown.contains("[to Bob]"));
    }

    @Test
    public void theBookAddsTheNameTypedInChat() throws Exception {
        server.enable();
        run("join Alice op");
        assertTrue(typeAfter(11, "Bob123").endsWith("[to Alice] [SimpleWhitelist] The player was added to the whitelist.\n"
                + "[broadcast] [SimpleWhitelist] Bob123 is now whitelisted.\n[broadcast] SimpleWhitelist v1.0\n"
                + "[to Alice] [SimpleWhitelist] Alice added Bob123 to the whitelist.\n"));
        // Only Bob123 is listed, because the list was never turned on here and so Alice was not
        // added.
        assertTrue(whitelist().endsWith("Players:\n  - Bob123\n"));
    }

    @Test
    public void theBarrierRemovesTheNameTypedAndKicksThatPlayerWhileTheWhitelistIsOn() throws Exception {
        server.enable();
        // Bob123 is online and the list is on before he is added and then removed, so the removal
        // leads to his kick.
        run("join Alice op", "join Bob123", "Alice: /swhitelist on");
        typeAfter(11, "Bob123");
        assertTrue(typeAfter(15, "Bob123").endsWith("[to Alice] [SimpleWhitelist] The player was removed from the whitelist.\n"
                + "Bob123 was kicked: You are not whitelisted on this server.\n"));
        assertFalse(whitelist().contains("Bob123"));
    }

    @Test
    public void theEndCrystalClearsTheWhitelistAndTurnsItOff() throws Exception {
        server.enable();
        run("join Alice op", "Alice: /swhitelist on");
        // Alice was listed by turning the list on, and the last assertion shows the clear removes
        // her too.
        assertTrue(run("Alice: /swhitelist gui", "click Alice 18").contains("The whitelist was cleared and turned off.\n"));
        assertTrue(whitelist().contains("WHITELIST_ENABLED: false"));
        assertFalse(whitelist().contains("Alice"));
    }

    @Test
    public void clicksInTheChestAndDropsWhileItIsOpenAreCancelled() throws Exception {
        server.enable();
        run("join Alice op", "Alice: /swhitelist gui");
        // Slot 4 is empty but lies inside the 27-slot chest, so the click is cancelled; slot 30
        // lies past it, so the click is allowed.
        assertEquals("click cancelled\ndrop cancelled\nclick allowed\n", run("click Alice 4", "drop Alice", "click Alice 30"));
        // After the book is clicked, a drop is allowed again.
        assertTrue(run("click Alice 11", "drop Alice").endsWith("click cancelled\ndrop allowed\n"));
    }

    @Test
    public void quittingDropsAPendingRequest() throws Exception {
        server.enable();
        // After quitting and rejoining, Alice's chat line is broadcast as ordinary chat rather
        // than taken as a name.
        run("join Alice op", "Alice: /swhitelist gui", "click Alice 11", "quit Alice", "join Alice op");
        assertEquals("[broadcast] <Alice> Bob123\n", run("Alice: Bob123"));
    }

    @Test
    public void theWhitelistCommandIsReplacedBySwhitelist() throws Exception {
        server.enable();
        run("join Alice op");
        // An exact match: the only reply to /whitelist is the swhitelist usage.
        assertEquals("[to Alice] " + USAGE, run("Alice: /whitelist add Bob"));
    }

    @Test
    public void stopClosesTheOpenChest() throws Exception {
        server.enable();
        run("join Alice op", "Alice: /swhitelist gui");
        server.disable();
        // The view title is back to Inventory after disable, so the chest is no longer open.
        assertEquals("Inventory", server.getPlayer("Alice").getOpenInventory().getTitle());
    }

    @Test
    public void theUpdateCheckTellsOfADifferentVersionOnly() throws Exception {
        // The trailing newline is written on purpose; the notice still shows just 2.0, so the text
        // read is trimmed.
        write("latest56809", "2.0\n");
        server.enable();
        // out was not reset since setUp, so it holds exactly what enable printed.
        assertTrue(out.toString().startsWith("[SimpleWhitelist] A new version is available: 2.0\n[SimpleWhitelist] You are running version 1.0\n"
                + "[SimpleWhitelist] Download it at https://www.spigotmc.org/resources/56809\n"));
        write("latest56809", "1.0");
        // A second, direct check with the same version as the plug-in, 1.0.
        PluginUpdater.getInstance().checkUpdate(SimpleWhitelist.getPlugin(), "56809");
        // Empty afterwards, so a check keeps no notices from the earlier check that found 2.0.
        assertTrue(PluginUpdater.getInstance().messages.isEmpty());
        out.reset();
        PluginUpdater.getInstance().start();
        assertEquals("[SimpleWhitelist] You are running the latest version (1.0)\n", out.toString());
    }

    // The rules the jobs rest on

    @Test
    public void anUnreachableUpdateAddressLeavesNoNoticeAndThePluginStarts() throws Exception {
        server.enable();
        // latest56809 was never written, so the check fails, and enable still finishes.
        assertTrue(out.toString().startsWith("[SimpleWhitelist] Could not check for updates"));
        assertTrue(PluginUpdater.getInstance().messages.isEmpty());
        // No update text reaches Alice, and the on command still works.
        assertFalse(run("join Alice op", "Alice: /swhitelist on").contains("version"));
        assertTrue(whitelist().contains("WHITELIST_ENABLED: true"));
    }

    @Test
    public void namesTypedInChatAreChecked() throws Exception {
        server.enable();
        run("join Alice op");
        assertTrue(typeAfter(11, "scancel").endsWith("Successfully cancelled your request\n"));
        // The dot in Bob.123 is refused as a symbol.
        assertTrue(typeAfter(11, "Bob.123").endsWith("Invalid Symbols found in the message\n"));
        assertTrue(typeAfter(11, "Bo").endsWith("Invalid Player\n"));
        // Bob45678901234567 has 17 characters, one over the limit of 16.
        assertTrue(typeAfter(11, "Bob45678901234567").endsWith("Players cant have names longer than 16 characters\n"));
        typeAfter(11, "Bob123");
        // Each typeAfter reopens the menu, so this is a new request that adds the same name a
        // second time.
        assertTrue(typeAfter(11, "Bob123").contains("That players is already in the whitelist\n"));
        // Still one entry, so neither the refused names nor the repeat were written.
        assertTrue(whitelist().endsWith("Players:\n  - Bob123\n"));
        assertTrue(typeAfter(15, "scancel").endsWith("Successfully cancelled your request\n"));
        assertTrue(typeAfter(15, "Bo").endsWith("Invalid Player\n"));
        // The list is unchanged, so neither the cancelled removal nor the invalid removal touched
        // it.
        assertTrue(whitelist().endsWith("Players:\n  - Bob123\n"));
    }

    @Test
    public void whoLacksThePermissionIsRefused() throws Exception {
        server.enable();
        run("join Bob");
        String refused = "[to Bob] " + NO_PERMISSION + "\n";
        assertEquals(refused + refused + refused, run("Bob: /swhitelist on", "Bob: /swhitelist off", "Bob: /swhitelist gui"));
        // From the console, gui is refused because only a player can see the chest.
        assertEquals("Only players are allowed to perform this command.\n", run("swhitelist gui"));
        for (int slot : new int[] {11, 15, 18}) {
            // Called directly because Bob cannot open the menu by command.
            WhitelistGUI.createInventory(server.getPlayer("Bob"));
            // Each button refuses Bob and cancels the click, and his next line is plain chat, so
            // no request was left waiting.
            assertEquals(refused + "click cancelled\n[broadcast] <Bob> Carol\n", run("click Bob " + slot, "Bob: Carol"));
        }
    }

    @Test
    public void repeatedOrEmptyRequestsAreRefused() throws Exception {
        server.enable();
        run("join Alice op");
        // The list starts off, so turning it off again is refused.
        assertTrue(run("swhitelist off").endsWith("The whitelist has already been disabled\n"));
        assertTrue(run("swhitelist on", "swhitelist on").endsWith("The whitelist has already been enabled\n"));
        // Clearing a list that has no entries reports that no data was found.
        assertTrue(run("Alice: /swhitelist gui", "click Alice 18").contains("No whitelist data was found\n"));
        // A second gui while the book's request is still pending is refused.
        assertTrue(run("Alice: /swhitelist gui", "click Alice 11", "Alice: /swhitelist gui").endsWith("Please finish your initial request.\n"));
    }
}
