/*
 * Drives the plug-in end to end through console lines sent to a test Server, such as join, world,
 * perm, wait, as, papi and the plug-in's own commands. Whatever players and the console are sent
 * is printed to System.out, which the tests capture as text. Each test gets a fresh temp folder
 * and a server enabled on it. restart() disables that server and enables a new one on the same
 * folder, so files written earlier survive, which the persistence and write-policy tests rely on.
 * Records of the AFKZonePlus logger are collected as well, for the warning and debug checks.
 */
package com.zaldavik.aFKZonePlus;

import com.zaldavik.aFKZonePlus.api.AFKZonePlusAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in's jobs, run by console lines on the server stand-in as the start command runs them.
 */
class AFKZonePlusTest {

    /**
     * JUnit gives each test a new empty folder, so no config, lang or data file carries over
     * between tests.
     */
    @TempDir
    File folder;

    /**
     * Kept so release() can put the real System.out back after each test.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> log = new ArrayList<>();
    /**
     * Collects the message text of every record logged to the AFKZonePlus logger while a test
     * runs.
     */
    private final Handler logHandler = new Handler() {
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };
    private Server server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // Added before the server starts, so a warning logged while enabling is caught as well.
        Logger.getLogger("AFKZonePlus").addHandler(logHandler);
        restart();
    }

    @AfterEach
    void release() {
        System.setOut(stdout);
        // Logger.getLogger returns the same shared logger to later tests, so a handler left on it
        // would keep filling this test's list.
        Logger.getLogger("AFKZonePlus").removeHandler(logHandler);
    }

    // Stops the running server, if any, and starts a new one on the same folder after the lines.
    private void restart(String... before) throws Exception {
        // The call from start() has no server to stop; a later call disables the old one, which is
        // when a MANUAL store gets its files written, as the first test checks.
        if (server != null) server.disable();
        server = new Server(folder);
        // The given lines run before enable, so players joined here are already online when the
        // plug-in starts.
        run(before);
        server.enable(getClass().getClassLoader());
    }

    private String run(String... lines) {
        // Clears earlier output so the result holds only what these lines print; no lines give an
        // empty string.
        out.reset();
        for (String line : lines) server.console(line);
        return out.toString();
    }

    private void edit(String file, String from, String to) throws Exception {
        Path path = folder.toPath().resolve("AFKZonePlus/" + file);
        // Replaces every occurrence of from; if from is absent, the file is written back
        // unchanged.
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    private int balance(String name) {
        // Reads through the public API and blocks on the future; the player must be online, since
        // getPlayerExact gives null otherwise.
        return AFKZonePlusAPI.getCurrency(Bukkit.getPlayerExact(name)).join();
    }

    private Path dataFile(String name) {
        Player player = Bukkit.getPlayerExact(name);
        // The path is the store name plus the UUID key, for example
        // data/afkzoneplus_players/<uuid>.json under the plugin folder.
        return folder.toPath().resolve("AFKZonePlus/data/afkzoneplus_players/" + player.getUniqueId() + ".json");
    }

    @Test
    void enableWritesDefaultsAndTimesOnlinePlayersAndDisableSavesThem() throws Exception {
        assertTrue(new File(folder, "AFKZonePlus/config.yml").exists());
        assertTrue(new File(folder, "AFKZonePlus/lang/en_US.yml").exists());
        // MANUAL keeps changes in the cache only, so after the reward below the file is still
        // absent and appears only once disable saves it.
        edit("config.yml", "WRITE_THROUGH", "MANUAL");
        restart("join Alex afk");
        Path data = dataFile("Alex");
        assertTrue(run("wait 60").contains("[Alex action bar] §aYou earned 1 AFK currency!"));
        assertFalse(Files.exists(data));
        server.disable();
        assertEquals("{\"currency\":1}", Files.readString(data));
        // After disable the timer no longer runs: a full minute passes with no output at all.
        assertEquals("", run("wait 60"));
        assertTrue(run("afkcurrency").contains("Unknown command"));
    }

    @Test
    void balanceIsKeptAcrossQuitAndRestart() throws Exception {
        run("join Alex lobby", "afkcurrency add Alex 5", "quit Alex");
        // Alex quit before the restart, so the balance of 5 must come back from the file on disk.
        restart();
        assertTrue(run("join Alex lobby", "afkcurrency balance Alex").contains("Alex's balance: §e5"));
    }

    @Test
    void afkWorldCountsDownThenPaysWithSound() {
        // The output of all 59 ticks is kept, so this finds the first tick's 59s line; the reward
        // comes only on the 60th second.
        String output = run("join Alex afk", "wait 59");
        assertTrue(output.contains("[Alex action bar] §7Next reward in §e59s"));
        assertFalse(output.contains("earned"));
        output = run("wait 1");
        assertTrue(output.contains("[Alex action bar] §aYou earned 1 AFK currency!"));
        assertTrue(output.contains("[Alex sound] ENTITY_EXPERIENCE_ORB_PICKUP volume=1.0 pitch=1.0"));
        assertEquals(1, balance("Alex"));
    }

    @Test
    void eligibilityFollowsWorldAndVipPermission() {
        // Vip holds the VIP permission but stands in a world outside the afk list, and Alex leaves
        // the afk world before any tick.
        run("join Vip lobby", "perm Vip afkzoneplus.vip", "world Vip lobby2", "join Alex afk", "world Alex lobby");
        // The empty output shows Vip is paid with no action bar or sound, while Alex is paid
        // nothing.
        assertEquals("", run("wait 60"));
        assertEquals(1, balance("Vip"));
        assertEquals(0, balance("Alex"));
        // Back in the afk world the countdown starts at 60 again, so one second later it reads
        // 59s.
        assertTrue(run("world Alex afk", "wait 1").contains("[Alex action bar] §7Next reward in §e59s"));
        // After the quit, no line mentions Alex, so the timer ends with the player.
        assertFalse(run("quit Alex", "wait 60").contains("Alex"));
    }

    @Test
    void bareCurrencyCommandSendsHelp() {
        assertTrue(run("afkcurrency").contains("[CONSOLE] §6/afkcurrency balance [player]"));
    }

    @Test
    void balanceShowsOwnOrAnothersBalance() {
        run("join Alex afk", "afkcurrency add Alex 3");
        assertTrue(run("as Alex afkcurrency balance").contains("[Alex] §7Your balance: §e3"));
        assertTrue(run("afkcurrency balance Alex").contains("[CONSOLE] §7Alex's balance: §e3"));
    }

    @Test
    void addTellsTargetAndSenderUnlessTheyAreOne() {
        String output = run("join Alex afk", "afkcurrency add Alex 5");
        assertTrue(output.contains("[Alex] §aYou received 5 AFK currency."));
        assertTrue(output.contains("[CONSOLE] §aGave 5 AFK currency to Alex."));
        // With op, Alex may add to its own balance and gets only the receiver's line, not the
        // sender's Gave line; 5 + 2 = 7.
        assertFalse(run("op Alex", "as Alex afkcurrency add Alex 2").contains("Gave"));
        assertEquals(7, balance("Alex"));
    }

    @Test
    void takeNeverLeavesANegativeBalance() {
        // Taking 5 from 3 leaves 0, while both messages still name the full 5.
        String output = run("join Alex afk", "afkcurrency add Alex 3", "afkcurrency take Alex 5");
        assertTrue(output.contains("[Alex] §c5 AFK currency was taken from you."));
        assertTrue(output.contains("[CONSOLE] §cTook 5 AFK currency from Alex."));
        assertEquals(0, balance("Alex"));
    }

    @Test
    void reloadReadsConfigAndLangAgainAndRestartsTimers() throws Exception {
        run("join Alex afk");
        edit("config.yml", "reward-interval: 60", "reward-interval: 2");
        edit("lang/en_US.yml", "AFKZonePlus reloaded.", "Reloaded anew.");
        // The reply already comes from the edited lang file, so lang is read again before the
        // reply is sent.
        assertTrue(run("afkzoneplus reload").contains("[CONSOLE] §aReloaded anew."));
        // With an interval of 2, the restarted timer pays after two seconds instead of sixty.
        assertTrue(run("wait 2").contains("You earned 1 AFK currency!"));
    }

    @Test
    void placeholderGivesTheBalance() {
        run("join Alex afk", "afkcurrency add Alex 4");
        // Only the currency param is replaced; the unknown one stays as written.
        assertEquals("4 %afkzoneplus_other%\n", run("papi Alex %afkzoneplus_currency% %afkzoneplus_other%"));
    }

    @Test
    void apiChangesTheBalancesCommandsSee() {
        run("join Alex afk");
        Player alex = Bukkit.getPlayerExact("Alex");
        // Each call returns the new balance: 0 + 4 = 4, then 4 - 3 = 1; hasCurrency is true at
        // exactly 4 and false at 5.
        assertEquals(4, AFKZonePlusAPI.addCurrency(alex, 4).join());
        assertTrue(AFKZonePlusAPI.hasCurrency(alex, 4).join());
        assertFalse(AFKZonePlusAPI.hasCurrency(alex, 5).join());
        assertEquals(1, AFKZonePlusAPI.removeCurrency(alex, 3).join());
        assertTrue(run("afkcurrency balance Alex").contains("balance: §e1"));
    }

    @Test
    void debugLinesFollowTheDebugSetting() throws Exception {
        run("join Alex afk", "wait 1");
        // With debug false, no log line starts with [debug].
        assertTrue(log.stream().noneMatch(line -> line.startsWith("[debug]")));
        edit("config.yml", "debug: false", "debug: true");
        run("afkzoneplus reload", "wait 1");
        // One second into the timer restarted by the reload, remaining is 59.
        assertTrue(log.contains("[debug] tick Alex remaining=59 inWorld=true"));
    }

    @Test
    void guardedCommandsRefuseWithoutPermissionAndUnknownPlayers() {
        run("join Alex afk", "join Bob afk");
        // Each guarded command, reload included, prints only the permission line and nothing else.
        for (String command : List.of("afkcurrency balance Bob", "afkcurrency add Bob 1", "afkcurrency take Bob 1", "afkzoneplus reload")) {
            assertEquals("[Alex] §cYou don't have permission to do that.\n", run("as Alex " + command));
        }
        assertTrue(run("perm Alex afkzoneplus.currency.balance.others", "as Alex afkcurrency balance Bob").contains("Bob's balance"));
        // From the console, balance with no player names no one to show, so it too gets the
        // not-online line.
        for (String command : List.of("afkcurrency balance", "afkcurrency balance Nobody", "afkcurrency add Nobody 1", "afkcurrency take Nobody 1")) {
            assertEquals("[CONSOLE] §cThat player is not online.\n", run(command));
        }
    }

    @Test
    void rejectedArgumentsChangeNothing() {
        run("join Alex afk");
        // Zero, a non-number, a missing amount, an extra word and a bare afkzoneplus each give a
        // single Invalid or Usage line.
        for (String line : List.of("afkcurrency add Alex 0", "afkcurrency take Alex x", "afkcurrency add Alex",
                "afkcurrency add Alex 1 2", "afkzoneplus")) {
            assertTrue(run(line).matches("\\[CONSOLE] (Invalid amount|Usage): .*\n"), line);
        }
        assertEquals(0, balance("Alex"));
    }

    @Test
    void unknownSoundIsWarnedAndNotPlayed() throws Exception {
        // The new name is warned about at reload, rewards still pay, and no sound line is printed.
        edit("config.yml", "ENTITY_EXPERIENCE_ORB_PICKUP", "NO_SUCH_SOUND");
        run("afkzoneplus reload");
        assertTrue(log.contains("Unknown sound 'NO_SUCH_SOUND' in config.yml; no sound will play"));
        String output = run("join Alex afk", "wait 60");
        assertTrue(output.contains("You earned 1"));
        assertFalse(output.contains("sound]"));
    }

    @Test
    void writePoliciesDecideWhenFilesAreWritten() throws Exception {
        run("join Alex afk", "afkcurrency add Alex 2");
        // Under the default WRITE_THROUGH, the add is on disk at once, and the JSON holds only the
        // currency field.
        assertEquals("{\"currency\":2}", Files.readString(dataFile("Alex")));
        edit("config.yml", "WRITE_THROUGH", "MANUAL");
        restart("join Bob afk");
        Path data = dataFile("Bob");
        run("afkcurrency add Bob 3");
        // Under MANUAL, the add stays in the cache only.
        assertFalse(Files.exists(data));
        run("quit Bob");
        // The quit is what writes Bob's file under MANUAL.
        assertEquals("{\"currency\":3}", Files.readString(data));
    }
}
