package com.example.noprojectilerandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LingeringPotion;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Trident;
import org.bukkit.projectiles.BlockProjectileSource;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads it, in a fresh folder for each test. */
class NoProjectileRandomTest {

    /**
     * JUnit makes a new directory for each test, so a config.yml written by one test is never read
     * by another.
     */
    @TempDir
    File folder;
    Server server;
    NoProjectileRandom plugin;
    final List<String> sent = new ArrayList<>();
    /**
     * Strips each section sign and the character after it, which is the form ChatColor.toString
     * gives, so assertions compare the bare text.
     */
    final CommandSender sender = message -> sent.add(message.replaceAll("\u00a7.", ""));

    /**
     * Tests call this again after server.stop(). It builds a new server over the same folder, so
     * the reload reads whatever the previous instance saved.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (NoProjectileRandom) server.load();
    }

    /**
     * The path follows Server.load: plugins/, then the name from plugin.yml, then config.yml.
     */
    private File configFile() {
        return new File(folder, "plugins/NoProjectileRandom/config.yml");
    }

    /**
     * Reads the file afresh on every call, so assertions see what reached the disk rather than
     * what the plug-in holds in memory.
     */
    private YamlConfiguration savedConfig() {
        return YamlConfiguration.loadConfiguration(configFile());
    }

    /**
     * Clearing first makes the result hold only this command's replies. The copy keeps it stable
     * when a later run clears the list.
     */
    private List<String> run(String line) {
        sent.clear();
        server.dispatch(sender, line);
        return List.copyOf(sent);
    }

    /**
     * Nested lambdas: the source's block gives a block whose block data is the given data, which
     * is all a dispenser launch reads here.
     */
    private static BlockProjectileSource dispenser(BlockData data) {
        return () -> () -> data;
    }

    private static void assertVelocity(Vector expected, Vector actual) {
        // Checks the length of the difference, so all three components together must agree within
        // 1e-9.
        assertEquals(0, expected.clone().subtract(actual).length(), 1e-9, "velocity " + actual);
    }

    @Nested
    class Jobs {

        @Test
        void firstStartWritesDefaultsLaterStartLoadsThemAndStopSaves() throws Exception {
            // Read before any stop, so the first enable itself must have written the file.
            YamlConfiguration config = savedConfig();
            assertFalse(config.getBoolean("server-wide-disabled", true));
            assertFalse(config.getBoolean("dispensers-affected", true));
            assertTrue(config.isConfigurationSection("player-overrides"));
            for (ProjectileType type : ProjectileType.values()) {
                // The fallback is the opposite of the expected default, so a key missing from the
                // file fails the check instead of passing by accident.
                assertEquals(type.isDefaultEnabled(),
                        config.getBoolean("projectile-types." + type.getKey(), !type.isDefaultEnabled()));
            }

            ByteArrayOutputStream log = new ByteArrayOutputStream();
            StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
            // Captures what is logged under the logger named NoProjectileRandom, to see the
            // disable and enable messages.
            Logger.getLogger("NoProjectileRandom").addHandler(handler);
            try {
                // Deleting the file before stop makes the exists check below prove that disabling
                // writes the config back.
                assertTrue(configFile().delete());
                server.stop();
                assertTrue(configFile().exists());
                // Edits the copy read at the start and saves it over the file just written, so the
                // restart should report server-wide disabled true.
                config.set("server-wide-disabled", true);
                config.save(configFile());
                start();
                // StreamHandler buffers its output, so it must be flushed before the captured text
                // is searched.
                handler.flush();
                assertTrue(log.toString().contains("NoProjectileRandom disabled."));
                assertTrue(log.toString().contains("NoProjectileRandom enabled. Server-wide disabled: true"));
            } finally {
                // Loggers are global to the JVM, so the handler is removed even when an assertion
                // fails, or it would keep capturing in later tests.
                Logger.getLogger("NoProjectileRandom").removeHandler(handler);
            }
        }

        @Test
        void serverWideSwitchIsKept() {
            assertEquals(List.of("Projectile randomness disabled server-wide."), run("pr false server"));
            assertTrue(savedConfig().getBoolean("server-wide-disabled"));
        }

        @Test
        void playerOverrideResolvesOnlineNamesAndNotesOfflineOnes() {
            server.join("Steve", 0, 0, new Vector(0, 0, 0));
            // STEVE in capitals still finds the online Steve, and the reply uses his own spelling
            // of the name.
            assertEquals(List.of("Projectile randomness disabled for player Steve."), run("pr false STEVE"));
            List<String> offline = run("pr true Notch");
            assertEquals(2, offline.size());
            assertTrue(offline.get(1).startsWith("Note: that player is not currently online"));
            // Both overrides are saved under lower-case keys, whatever case was typed.
            assertTrue(savedConfig().getBoolean("player-overrides.steve"));
            assertFalse(savedConfig().getBoolean("player-overrides.notch", true));
        }

        @Test
        void projectileTypeSwitchIsKeptAndUnknownTypeListsTheTypes() {
            assertEquals(List.of("snowball is now affected by this plugin."), run("pr projectile Snowball true"));
            assertTrue(savedConfig().getBoolean("projectile-types.snowball"));
            // The unknown word is echoed in lower case, and the list of types follows the enum's
            // order.
            assertEquals(List.of("Unknown projectile type 'rocket'.", "Types: arrow, trident, ender_pearl,"
                    + " wind_charge, snowball, egg, fireball, small_fireball, splash_potion, experience_bottle,"
                    + " shulker_bullet"), run("pr projectile rocket true"));
        }

        @Test
        void dispenserSwitchIsKept() {
            assertEquals(List.of("Dispensers/droppers are now affected by this plugin."), run("pr dispensers true"));
            assertTrue(savedConfig().getBoolean("dispensers-affected"));
        }

        @Test
        void wrongArgumentCountsGiveUsage() {
            List<String> usage = run("pr");
            // A bare pr gives five lines headed Usage:, and the next line shows that four words
            // give the same text.
            assertEquals(5, usage.size());
            assertEquals("Usage:", usage.get(0));
            assertEquals(run("pr"), run("pr true server now"));
            assertEquals("Usage: /pr projectile <type> <true|false>", run("pr projectile snowball").get(0));
            assertEquals(List.of("Usage: /pr dispensers <true|false>"), run("pr dispensers"));
        }

        @Test
        void tabCompletesEachWord() {
            server.join("Steve", 0, 0, new Vector(0, 0, 0));
            // The trailing space starts an empty last word, which every first word matches.
            assertEquals(List.of("true", "false", "projectile", "dispensers"), server.tabComplete(sender, "pr "));
            // Both the word server and the online player Steve start with s in some case.
            assertEquals(List.of("server", "Steve"), server.tabComplete(sender, "pr false s"));
            assertEquals(List.of("small_fireball"), server.tabComplete(sender, "pr projectile Sm"));
            assertEquals(List.of("false"), server.tabComplete(sender, "pr projectile egg f"));
            assertEquals(List.of("true"), server.tabComplete(sender, "pr dispensers t"));
        }

        @Test
        void playerProjectileFollowsTheEyesWithThrowSpeedAndOwnVelocityKept() throws Exception {
            // Yaw 90 looks toward -x, and Steve moves at 0.5 along x. The thrown velocity is (-1,
            // 0.3, 0.4) plus that, giving (-0.5, 0.3, 0.4).
            ProjectileSource steve = server.join("Steve", 90, 0, new Vector(0.5, 0, 0));
            Vector thrown = new Vector(-1.0, 0.3, 0.4).add(new Vector(0.5, 0, 0));
            // With the fresh defaults nothing is switched on, so the arrow keeps the velocity it
            // was launched with.
            assertVelocity(thrown, server.launch("AbstractArrow", steve, thrown).getVelocity());

            run("pr false server");
            // The throw without Steve's own motion is (-1, 0.3, 0.4), of length sqrt(1.25) ≈
            // 1.118. Aimed along the eyes (-1, 0, 0) and with his 0.5 added back, it becomes
            // (-0.618, 0, 0).
            Vector straight = new Vector(-Math.sqrt(1.25) + 0.5, 0, 0);
            assertVelocity(straight, server.launch("AbstractArrow", steve, thrown).getVelocity());
            // The snowball is left alone because its type is not switched on in this config, and a
            // launch with no shooter is left alone too.
            assertVelocity(thrown, server.launch("Snowball", steve, thrown).getVelocity());
            assertVelocity(thrown, server.launch("AbstractArrow", null, thrown).getVelocity());
        }

        @Test
        void dispenserProjectileFollowsItsFacingWhenDispensersAreAffected() throws Exception {
            BlockProjectileSource facingUp = dispenser((Directional) () -> BlockFace.UP);
            Vector thrown = new Vector(0.3, 1.0, -0.4);
            // Dispensers are unaffected by default, so the throw keeps its spread.
            assertVelocity(thrown, server.launch("AbstractArrow", facingUp, thrown).getVelocity());

            run("pr dispensers true");
            // |(0.3, 1.0, -0.4)| = sqrt(0.09 + 1 + 0.16) = sqrt(1.25). The same speed is set
            // straight along the UP face.
            assertVelocity(new Vector(0, Math.sqrt(1.25), 0),
                    server.launch("AbstractArrow", facingUp, thrown).getVelocity());
        }
    }

    @Nested
    class Rules {

        @Test
        void existingConfigLoadsWithCaseFallbacksAndNonBooleansAndSurvivesARestart() throws Exception {
            // Stopping first means the save on disable has already happened, so it cannot
            // overwrite the hand-written file below.
            server.stop();
            Files.writeString(configFile().toPath(), String.join("\n",
                    "server-wide-disabled: true",
                    "player-overrides:",
                    "  SteVe: true",
                    "  Alex: maybe",
                    "projectile-types:",
                    "  arrow: false",
                    "  snowball: true", ""));
            // The second pass reads the file that the first pass's stop saved, so the same checks
            // prove that saving keeps these values.
            for (int run = 0; run < 2; run++) {
                start();
                ConfigManager config = plugin.getConfigManager();
                // Found under the key SteVe despite the different case.
                assertTrue(config.shouldRemoveRandomnessForPlayer("steve"));
                // Alex's non-boolean entry still counts as an override that keeps randomness.
                // Notch, with no entry, follows the server-wide true.
                assertFalse(config.shouldRemoveRandomnessForPlayer("ALEX"));
                assertTrue(config.shouldRemoveRandomnessForPlayer("Notch"));
                assertFalse(config.isTypeEnabled(ProjectileType.ARROW));
                assertTrue(config.isTypeEnabled(ProjectileType.SNOWBALL));
                // Trident and egg are absent from the file, so each takes its type's default.
                assertTrue(config.isTypeEnabled(ProjectileType.TRIDENT));
                assertFalse(config.isTypeEnabled(ProjectileType.EGG));
                server.stop();
            }
        }

        @Test
        void playerOverrideBeatsTheServerWideSwitchBothWays() {
            ConfigManager config = plugin.getConfigManager();
            // The override wins while the server-wide switch is off, and after it is turned on the
            // override false still wins.
            config.setPlayerOverride("Steve", true);
            assertTrue(config.shouldRemoveRandomnessForPlayer("Steve"));
            assertFalse(config.shouldRemoveRandomnessForPlayer("Alex"));
            config.setServerWideDisabled(true);
            config.setPlayerOverride("Steve", false);
            assertFalse(config.shouldRemoveRandomnessForPlayer("Steve"));
            assertTrue(config.shouldRemoveRandomnessForPlayer("Alex"));
        }

        @Test
        void entityTypesAreMatchedSubtypeFirstAndKeysInAnyCase() {
            assertEquals(ProjectileType.TRIDENT, ProjectileType.fromEntity(new Trident()));
            assertEquals(ProjectileType.ARROW, ProjectileType.fromEntity(new AbstractArrow()));
            assertEquals(ProjectileType.SMALL_FIREBALL, ProjectileType.fromEntity(new SmallFireball()));
            assertEquals(ProjectileType.FIREBALL, ProjectileType.fromEntity(new Fireball()));
            // A lingering potion counts as a splash potion.
            assertEquals(ProjectileType.SPLASH_POTION, ProjectileType.fromEntity(new LingeringPotion()));
            assertEquals(ProjectileType.ENDER_PEARL, ProjectileType.fromKey("Ender_PEARL"));
            assertNull(ProjectileType.fromKey("rocket"));
        }

        @Test
        void launchWithNoThrowOrFromANonDirectionalBlockIsLeftAlone() throws Exception {
            // Everything is switched on first, so only the launch itself can leave the velocity
            // alone.
            run("pr false server");
            run("pr dispensers true");
            Vector own = new Vector(0.5, 0, 0);
            ProjectileSource steve = server.join("Steve", 0, 0, own);
            // The launch velocity equals Steve's own, so no throw remains once his motion is taken
            // away, and the arrow is left as it was.
            assertVelocity(own, server.launch("AbstractArrow", steve, own).getVelocity());
            Vector thrown = new Vector(0.3, 1.0, -0.4);
            // Block data that is not Directional has no facing to aim along.
            BlockProjectileSource plain = dispenser(new BlockData() { });
            assertVelocity(thrown, server.launch("AbstractArrow", plain, thrown).getVelocity());
        }

        @Test
        void wordsThatAreNotTrueOrFalseChangeNothing() {
            assertEquals("First argument must be 'true' or 'false'.", run("pr yes server").get(0));
            assertEquals(List.of("Third argument must be 'true' or 'false'."), run("pr projectile egg on"));
            assertEquals(List.of("Second argument must be 'true' or 'false'."), run("pr dispensers 1"));
            // After the three rejected commands the saved file still holds the defaults.
            YamlConfiguration config = savedConfig();
            assertFalse(config.getBoolean("server-wide-disabled", true));
            assertFalse(config.getBoolean("projectile-types.egg", true));
            assertFalse(config.getBoolean("dispensers-affected", true));
        }
    }
}
