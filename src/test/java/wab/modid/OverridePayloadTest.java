/*
 * Checks the WeatherOverridePayload the server sends each tick, captured from
 * ServerPlayNetworking.SENT. Players inside the battle's bubble get one payload per tick. Its type
 * follows the world's weather and biome, and then the battle's weather lines. A player who leaves
 * the bubble, or whose battle ends, gets a single type 0 reset and then nothing more.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static wab.modid.TestGame.say;
import static wab.modid.TestGame.sentTo;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;
import wab.modid.BattleAccurateWeather.WeatherOverridePayload;

class OverridePayloadTest {
    private static final WeatherOverridePayload RESET = new WeatherOverridePayload(0, 0.0f, 0.0f);
    private static final WeatherOverridePayload SANDSTORM = new WeatherOverridePayload(4, 1.0f, 0.0f);

    /** The one payload the battler got for the tick that this line runs. */
    private static WeatherOverridePayload after(Host host, String line) {
        // SENT keeps collecting across ticks, so it is cleared first to leave only what this
        // line's tick sent.
        ServerPlayNetworking.SENT.clear();
        say(host, line);
        List<WeatherOverridePayload> got = sentTo(host.players.get(0));
        // The line goes into the failure message, so the failing step is named when none or
        // several were sent.
        assertEquals(1, got.size(), line);
        return got.get(0);
    }

    @Test
    void everyPlayerInsideTheBubbleGetsTheVisualEachTickAndNobodyBeyondIt() {
        // With the default radius of 16, the second player is expected inside the bubble and the
        // third outside it.
        Host host = new Host("biome=desert", "rain=true", "players=16,17");
        for (int tick = 0; tick < 3; tick++) {
            ServerPlayNetworking.SENT.clear();
            host.tick();
            assertEquals(List.of(SANDSTORM), sentTo(host.players.get(0)));
            assertEquals(List.of(SANDSTORM), sentTo(host.players.get(1)));
            assertEquals(List.of(), sentTo(host.players.get(2)));
        }
    }

    @Test
    void theVisualAtTheStartFollowsTheWeatherAndTheBiome() {
        // Rain in a savanna at noon and a dry desert both start as a reset, while rain with
        // thunder starts as type 3.
        assertEquals(RESET, after(new Host("biome=savanna", "rain=true", "time=6000"), ""));
        assertEquals(RESET, after(new Host("biome=desert"), ""));
        assertEquals(new WeatherOverridePayload(3, 1.0f, 1.0f), after(new Host("rain=true", "thunder=true"), ""));
    }

    @Test
    void playerWhoLeavesTheBubbleGetsOneReset() {
        Host host = new Host("biome=desert", "rain=true", "players=10");
        class_3222 leaving = host.players.get(1);
        host.tick();
        // Moved 40 blocks along x, out of the bubble.
        leaving.setPosition(40.0, 64.0, 0.0);
        ServerPlayNetworking.SENT.clear();
        host.tick();
        // The reset goes out on the first tick outside the bubble and is not repeated on the tick
        // after.
        assertEquals(List.of(RESET), sentTo(leaving));
        ServerPlayNetworking.SENT.clear();
        host.tick();
        assertEquals(List.of(), sentTo(leaving));
    }

    @Test
    void weatherLinesChangeTheTypeButNotUpkeepOrNoneWithoutFrom() {
        Host host = new Host("rain=true");
        assertEquals(new WeatherOverridePayload(1, 1.0f, 0.0f), after(host, ""));
        // An ability or move line switches the type, and a none line from an ability falls back to
        // the world's rain, type 1.
        assertEquals(new WeatherOverridePayload(5, 0.0f, 0.0f), after(host, "|-weather|SunnyDay|[from] ability: Drought"));
        assertEquals(new WeatherOverridePayload(1, 1.0f, 0.0f), after(host, "|-weather|none|[from] ability: Cloud Nine"));
        assertEquals(SANDSTORM, after(host, "|-weather|Sandstorm|[from] ability: Sand Stream"));
        assertEquals(new WeatherOverridePayload(3, 1.0f, 1.0f), after(host, "|-weather|PrimordialSea|[from] ability: Primordial Sea"));
        assertEquals(new WeatherOverridePayload(2, 1.0f, 0.0f), after(host, "|-weather|Snow|[from] move: Snowscape"));
        // Bare lines, upkeep lines and a bare none line all leave the last type, sunlight, in
        // place.
        assertEquals(new WeatherOverridePayload(5, 0.0f, 0.0f), after(host, "|-weather|SunnyDay"));
        assertEquals(new WeatherOverridePayload(5, 0.0f, 0.0f), after(host, "|-weather|RainDance"));
        assertEquals(new WeatherOverridePayload(5, 0.0f, 0.0f), after(host, "|-weather|Snow|[upkeep]"));
        assertEquals(new WeatherOverridePayload(5, 0.0f, 0.0f), after(host, "|-weather|none"));
    }

    @Test
    void rainOrSnowLinesWithoutFromFillInOnlyAVisualOfNone() {
        Host plains = new Host();
        // A bare Snow line on a dry plain still gives a reset. Once the world rains, a bare
        // RainDance gives type 1, and a bare Hail in a cold snowy biome gives type 2.
        assertEquals(RESET, after(plains, "|-weather|Snow"));
        plains.world.raining = true;
        assertEquals(new WeatherOverridePayload(1, 1.0f, 0.0f), after(plains, "|-weather|RainDance"));
        assertEquals(new WeatherOverridePayload(2, 1.0f, 0.0f), after(new Host("biome=snowy_plains", "temperature=0.0"), "|-weather|Hail"));
    }

    @Test
    void battleEndResetsEveryoneInTheBubble() {
        Host host = new Host("biome=desert", "rain=true", "players=10,40");
        host.tick();
        host.battle.end();
        ServerPlayNetworking.SENT.clear();
        host.tick();
        // Both players inside the bubble get the end reset, and the third, outside it, gets
        // nothing.
        assertEquals(List.of(RESET), sentTo(host.players.get(0)));
        assertEquals(List.of(RESET), sentTo(host.players.get(1)));
        assertEquals(List.of(), sentTo(host.players.get(2)));
    }
}
