/*
 * Checks when a battle becomes weather-locked, read through WeatherAuthority.isBattleLocked, and
 * what the lock stops. An ability line or a bare weather line sent during startup locks only once
 * startup resolves, on the sixth tick counting the one say runs. After that a bare line locks at
 * once, and a weather line from a move locks at once even during startup. Upkeep lines, none lines
 * and debug lines never lock, battles bound as world or player controller get no sync writes, and
 * an ended battle loses its lock on the next tick.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wab.modid.TestGame.say;
import static wab.modid.TestGame.ticks;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class BattleLockTest {
    private static boolean locked(Host host) {
        return WeatherAuthority.isBattleLocked(host.battle.getBattleId());
    }

    @Test
    void weatherAbilityAnnouncedAtStartupStopsTheSyncAndLocksWhenStartupResolves() {
        Host host = new Host("rain=true");
        say(host, "|-ability|p2a: Pelipper|Drizzle");
        ticks(host, 4);
        assertFalse(locked(host));
        host.tick();
        assertTrue(locked(host));
        ticks(host, 3);
        // Empty after nine ticks, well past the third-tick write, so the announced ability stopped
        // the sync before it wrote anything.
        assertEquals(List.of(), host.battle.getShowdownActions());
    }

    @Test
    void bareWeatherLineLocksWhenStartupResolvesOrAtOnceAfterIt() {
        Host early = new Host();
        say(early, "|-weather|RainDance");
        ticks(early, 4);
        assertFalse(locked(early));
        early.tick();
        assertTrue(locked(early));

        Host late = new Host();
        ticks(late, 6);
        assertFalse(locked(late));
        say(late, "|-weather|Sandstorm");
        assertTrue(locked(late));
    }

    @Test
    void weatherFromAMoveLocksAtOnceEvenDuringStartup() {
        Host host = new Host();
        say(host, "|-weather|RainDance|[from] move: Rain Dance");
        assertTrue(locked(host));
    }

    @Test
    void upkeepEndingAndTheModsOwnDebugLinesNeverLock() {
        Host host = new Host();
        ticks(host, 6);
        // The battle is six ticks in and past startup, so only the kind of each line can keep
        // these three from locking at once.
        say(host, "|-weather|RainDance|[upkeep]");
        say(host, "|-weather|none|[from] ability: Cloud Nine");
        say(host, "|-weather|RainDance|[from] debug");
        assertFalse(locked(host));
    }

    @Test
    void battleThatControlsTheWorldOrThePlayerGetsNoSync() {
        Host world = new Host("rain=true");
        WeatherAuthority.setWorldController(world.world, world.battle.getBattleId());
        Host player = new Host("rain=true");
        WeatherAuthority.setPlayerController(player.players.get(0).method_5667(), player.battle.getBattleId());
        ticks(player, 8); // a server tick runs every battle, so both get eight
        assertEquals(List.of(), world.battle.getShowdownActions());
        assertEquals(List.of(), player.battle.getShowdownActions());
    }

    @Test
    void endedBattleLosesItsLock() {
        Host host = new Host();
        say(host, "|-weather|RainDance|[from] move: Rain Dance");
        host.battle.end();
        host.tick();
        assertFalse(locked(host));
    }
}
