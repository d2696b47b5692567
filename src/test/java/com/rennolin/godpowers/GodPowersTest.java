/*
 * Runs the plug-in end to end. Start writes an optional config.yml into a fresh temporary plugins
 * folder and loads the plug-in from plugin.yml. Each test then joins players and drives the
 * plug-in with damage, quits, commands and ticks, checking kills, stages, effects, messages and
 * particles. The helpers use the shared server and plugin fields, so start must come first. A
 * config built by String.replace on the shipped file silently stays on the defaults if the
 * replaced line is reworded.
 */
package com.rennolin.godpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each job of the plug-in and the config rules, run on the stand-in server as it loads the plug-in from plugin.yml. */
class GodPowersTest {

    @TempDir
    Path dir;
    Server server;
    GodPowersPlugin plugin;

    /** The shipped config.yml, for a test to edit before the server starts. */
    static String defaults() throws IOException {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return Files.readString(Path.of("src/main/resources/config.yml"));
    }

    /** Starts a server on the plug-in; a non-null config is written as its config.yml first. */
    void start(String config) throws Exception {
        if (config != null) {
            // Server.load puts the data folder at plugins/ followed by the name in plugin.yml, so
            // this path only matches while plugin.yml names the plug-in GodPowers.
            Path file = dir.resolve("plugins/GodPowers/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new Server(dir.toFile());
        // The main class named in plugin.yml is built through the test class loader, and the cast
        // fails unless that class is GodPowersPlugin.
        plugin = (GodPowersPlugin) server.load(getClass().getClassLoader());
    }

    Player joinWithKills(String name, int kills) {
        Player p = server.join(name);
        plugin.powerManager().setKills(p, kills);
        return p;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    static PotionEffectType type(String name) {
        return PotionEffectType.getByKey(NamespacedKey.minecraft(name));
    }

    static PotionEffect effect(Player p, String name) {
        return p.getPotionEffect(type(name));
    }

    @Test
    void enableWritesConfigAndRegistersCommandAndDisableCancelsTasks() throws Exception {
        start(null);
        // With no config written, the plug-in must copy the shipped config.yml into its folder
        // character for character.
        assertEquals(defaults(), Files.readString(dir.resolve("plugins/GodPowers/config.yml")));
        Player alice = joinWithKills("Alice", 3);
        server.dispatchCommand(alice, "godpowers info");
        // 3 kills at the shipped 3 kills per stage gives stage 1.
        assertEquals(List.of("Alice: 3 kills, stage 1"), alice.messages());

        // These checks pass only if onDisable cancels the scheduled tasks, since the refresh first
        // acts at tick 40.
        server.stop();
        tick(100);
        assertNull(alice.actionBar());
        assertNull(effect(alice, "speed"));
    }

    @Test
    void joinStoresZeroKillsAndStage() throws Exception {
        start(null);
        Player alice = server.join("Alice");
        PersistentDataContainer data = alice.getPersistentDataContainer();
        assertEquals(0, data.getOrDefault(plugin.keys().kills, PersistentDataType.INTEGER, -1));
        assertEquals(0, data.getOrDefault(plugin.keys().stage, PersistentDataType.INTEGER, -1));
    }

    @Test
    void killsRaiseTheKillerByStageUpToTheMaxAndSelfKillsCountNothing() throws Exception {
        // With 2 kills per stage and a cap of 2, kills 1 to 6 give stages 0, 1, 1, 2, 2, and then
        // 3 capped to 2. A message is sent on every kill, even when the stage is unchanged.
        start(defaults().replace("kills-per-stage: 3", "kills-per-stage: 2").replace("max-stage: 5", "max-stage: 2"));
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        for (int i = 0; i < 6; i++) {
            // Each 20-point hit empties Bob's health, which is a death with Alice as killer, and
            // Bob then respawns at 20.
            server.damage(bob, alice, DamageCause.ENTITY_ATTACK, 20);
        }
        assertEquals(6, plugin.powerManager().getKills(alice));
        assertEquals(2, plugin.powerManager().getStage(alice));
        assertEquals(List.of("God Power → stage 0", "God Power → stage 1", "God Power → stage 1",
                "God Power → stage 2", "God Power → stage 2", "God Power → stage 2"), alice.messages());

        // Alice is her own killer here; the count staying at 6 shows that such a death adds no
        // kill and no message.
        server.damage(alice, alice, DamageCause.ENTITY_ATTACK, 20);
        assertEquals(6, alice.messages().size());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void deathResetsPowerOnlyWhenConfigured(boolean reset) throws Exception {
        start(defaults().replace("reset-on-death: true", "reset-on-death: " + reset));
        Player alice = joinWithKills("Alice", 7);
        // A fall with no damager leaves no killer. 7 kills at 3 per stage is stage 2, which
        // survives only when reset-on-death is false.
        server.damage(alice, null, DamageCause.FALL, 20);
        assertEquals(reset ? 0 : 7, plugin.powerManager().getKills(alice));
        assertEquals(reset ? 0 : 2, plugin.powerManager().getStage(alice));
    }

    @Test
    void refreshAppliesTheStageEffectsAndActionBar() throws Exception {
        start(null);
        Player alice = joinWithKills("Alice", 9);
        Player bob = server.join("Bob");
        // The first refresh lands on tick 40. Stage 3 (9 kills over 3) gets speed at amplifier 1,
        // and strength and resistance at 0.
        tick(39);
        assertNull(effect(alice, "speed"));
        tick(1);
        assertEquals(1, effect(alice, "speed").amplifier());
        assertEquals(0, effect(alice, "strength").amplifier());
        assertEquals(0, effect(alice, "resistance").amplifier());
        assertEquals("⚡ God Power — Stage 3", alice.actionBar());
        assertTrue(bob.getActivePotionEffects().isEmpty());
        assertNull(bob.actionBar());
    }

    @Test
    void fireRingDrawsFlamesAndIgnitesOnlyNearbyPlayers() throws Exception {
        start(null);
        Player alice = joinWithKills("Alice", 15);
        Player near = server.join("Bob");
        Player far = server.join("Carol");
        // Bob ends 2, 1 and 2 blocks from Alice at spawn on x, y and z, and Carol ends 10 blocks
        // off on x; only Bob must catch fire.
        near.teleport(new Location(alice.getWorld(), 2, 65, -2));
        far.teleport(new Location(alice.getWorld(), 10, 64, 0));
        tick(40);
        assertTrue(alice.getWorld().drawn().get(Particle.FLAME) >= 48);
        assertTrue(near.getFireTicks() > 0);
        assertEquals(0, far.getFireTicks());
    }

    @Test
    void lavaImmunityCancelsFireAndLavaDamageOnlyFromItsStage() throws Exception {
        start(null);
        Player alice = joinWithKills("Alice", 9);
        // At stage 3, each of these four causes is cancelled, so health stays at 20 and the 100
        // fire ticks set just before are put back to 0.
        for (DamageCause cause : List.of(DamageCause.LAVA, DamageCause.FIRE, DamageCause.FIRE_TICK, DamageCause.HOT_FLOOR)) {
            alice.setFireTicks(100);
            server.damage(alice, null, cause, 5);
            assertEquals(20, alice.getHealth(), cause.name());
            assertEquals(0, alice.getFireTicks(), cause.name());
        }
        // Fall damage still lands, and Bob at 8 kills (stage 2) takes lava damage, so immunity
        // starts at stage 3 in the shipped config.
        server.damage(alice, null, DamageCause.FALL, 5);
        assertEquals(15, alice.getHealth());

        Player bob = joinWithKills("Bob", 8);
        server.damage(bob, null, DamageCause.LAVA, 5);
        assertEquals(15, bob.getHealth());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void decayTakesAStageOrAllKills(boolean resetCompletely) throws Exception {
        // With a 1-second interval, decay fires within 20 ticks. The kept mode takes one stage's
        // worth of kills (7 − 3 = 4, which is stage 1), and the full mode takes all of them.
        start(defaults().replace("interval-seconds: 300", "interval-seconds: 1")
                .replace("reset-completely: false", "reset-completely: " + resetCompletely));
        Player alice = joinWithKills("Alice", 7);
        Player bob = joinWithKills("Bob", 2);
        Player carol = server.join("Carol");
        tick(20);
        assertEquals(resetCompletely ? 0 : 4, plugin.powerManager().getKills(alice));
        assertEquals(List.of("Your god power fades… stage " + (resetCompletely ? 0 : 1)), alice.messages());
        // Bob's 2 kills end at 0 in either mode, and Carol, with no kills, is sent no decay
        // message.
        assertEquals(0, plugin.powerManager().getKills(bob));
        assertTrue(carol.messages().isEmpty());
    }

    @Test
    void pvpHitsAndPlayerArrowsTagBothPlayersButSelfHitsDoNot() throws Exception {
        start(null);
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Player carol = server.join("Carol");
        Player dave = server.join("Dave");
        Player eve = server.join("Eve");
        server.damage(bob, alice, DamageCause.ENTITY_ATTACK, 1);
        // The arrow's shooter, Carol, counts as the attacker, so she is tagged along with Dave.
        server.damage(dave, new Projectile(carol, carol.getLocation()), DamageCause.PROJECTILE, 1);
        server.damage(eve, eve, DamageCause.ENTITY_ATTACK, 1);
        CombatManager combat = plugin.combatManager();
        for (Player p : List.of(alice, bob, carol, dave)) {
            assertTrue(combat.isTagged(p.getUniqueId()), p.getName());
        }
        assertFalse(combat.isTagged(eve.getUniqueId()));
    }

    @ParameterizedTest
    @ValueSource(strings = {"KILL", "NONE"})
    void quittingWhileTaggedKillsOnlyWithKillPunish(String punish) throws Exception {
        start(defaults().replace("punish: KILL", "punish: " + punish));
        Player alice = joinWithKills("Alice", 6);
        Player bob = joinWithKills("Bob", 6);
        Player carol = joinWithKills("Carol", 6);
        // Only Bob is tagged. With KILL, his quit must clear his kills and tell Alice he died,
        // while untagged Carol keeps her 6.
        server.damage(bob, alice, DamageCause.ENTITY_ATTACK, 1);
        server.quit(bob);
        server.quit(carol);
        boolean kill = punish.equals("KILL");
        assertEquals(kill ? 0 : 6, plugin.powerManager().getKills(bob));
        assertEquals(kill, alice.messages().contains("Bob logged out during combat and died!"));
        assertEquals(6, plugin.powerManager().getKills(carol));
    }

    @Test
    void commandShowsInfoReloadsWithPermissionShowsUsageAndCompletes() throws Exception {
        start(null);
        Player alice = joinWithKills("Alice", 4);
        Player bob = server.join("Bob");
        server.dispatchCommand(bob, "godpowers info Alice");
        server.dispatchCommand(bob, "godpowers info Nobody");
        server.dispatchCommand(bob, "godpowers bogus");
        Files.writeString(dir.resolve("plugins/GodPowers/config.yml"), "settings:\n  kills-per-stage: 1\n");
        // Bob is not op, so this reload is refused and kills-per-stage stays at the shipped 3
        // until setOp lets the next reload read 1.
        server.dispatchCommand(bob, "godpowers reload");
        assertEquals(3, plugin.powerConfig().killsPerStage());
        bob.setOp(true);
        server.dispatchCommand(bob, "godpowers reload");
        assertEquals(1, plugin.powerConfig().killsPerStage());
        // The usage line is plugin.yml's usage with <command> replaced by the label.
        assertEquals(List.of("Alice: 4 kills, stage 1", "Nobody is not online.", "/godpowers [info [player] | reload]",
                "You don't have permission to reload GodPowers.", "GodPowers config reloaded."), bob.messages());

        PluginCommand command = server.getPluginCommand("godpowers");
        assertEquals(List.of("reload"), command.tabComplete(bob, "godpowers", new String[] {"r"}));
        assertEquals(List.of("info", "reload"), command.tabComplete(bob, "godpowers", new String[] {""}));
        assertEquals(List.of("Alice"), command.tabComplete(bob, "godpowers", new String[] {"info", "a"}));
    }

    @Test
    void configParsesStagesAndEffectsSkipsBadEntriesAndRaisesNumbersToOne() throws Exception {
        // Every number here is below 1 and must be raised to 1, and punish is read regardless of
        // case.
        start("""
                settings: {kills-per-stage: 0, max-stage: -2, effect-refresh-ticks: 0}
                decay: {interval-seconds: 0}
                combat: {tag-duration-seconds: 0, punish: kill}
                stages:
                  2: {effects: [speed, 'jump:x', flying, 'night vision', 'increase_damage:2']}
                  4: {fire-ring: true}
                  top: {effects: [speed]}
                """);
        PowerConfig config = plugin.powerConfig();
        assertNull(config.getStage(1));
        PowerConfig.StageConfig two = config.getStage(2);
        // From stage 2's list, jump:x gives jump_boost at amplifier 0 with the bad amplifier
        // dropped, and increase_damage:2 becomes strength 2. The unknown flying and the spaced
        // night vision are skipped.
        assertEquals(List.of(new PowerConfig.EffectSpec(type("speed"), 0), new PowerConfig.EffectSpec(type("jump_boost"), 0),
                new PowerConfig.EffectSpec(type("strength"), 2)), two.effects());
        // A stage without its own entry reuses the nearest lower entry, as the very same object.
        assertSame(two, config.getStage(3));
        // Stage 9 gets stage 4's entry alone, with no effects carried over from stage 2, and the
        // non-numeric top key adds nothing. This holds even though max-stage was raised only to 1.
        assertEquals(new PowerConfig.StageConfig(List.of(), false, true), config.getStage(9));
        assertEquals(List.of(1, 1, 1, 1, 1), List.of(config.killsPerStage(), config.maxStage(),
                config.effectRefreshTicks(), config.decayIntervalSeconds(), config.combatTagSeconds()));
        assertTrue(config.combatKill());
    }
}
