/*
 * Checks what the mod writes into a battle's Showdown input from the world around the battler. On
 * the third tick it should write one setWeather eval that matches the biome, rain, temperature and
 * time. Darkness, a clear sky or a savanna night should produce no write at all.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static wab.modid.TestGame.setWeather;
import static wab.modid.TestGame.ticks;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class AmbientSyncTest {
    /** What the mod has written to the battle after three ticks, having written nothing after two. */
    private static List<String> writtenOnThirdTick(String... world) {
        Host host = new Host(world);
        // The two silent ticks are asserted first, so a write that came too early fails here
        // instead of passing as the third tick's.
        ticks(host, 2);
        assertEquals(List.of(), host.battle.getShowdownActions());
        host.tick();
        return host.battle.getShowdownActions();
    }

    @Test
    void thirdTickWritesTheMinecraftWeatherAtTheBattler() {
        assertEquals(List.of(setWeather("raindance")), writtenOnThirdTick("biome=plains", "rain=true"));
        assertEquals(List.of(setWeather("sandstorm")), writtenOnThirdTick("biome=desert", "rain=true"));
        assertEquals(List.of(setWeather("snow")), writtenOnThirdTick("biome=snowy_plains", "temperature=0.0", "rain=true"));
        assertEquals(List.of(setWeather("sunnyday")),
                writtenOnThirdTick("biome=savanna", "temperature=2.0", "precipitation=false", "time=6000"));
    }

    @Test
    void nothingIsWrittenInTheDarkUnderAClearSkyOrAtNightInSavanna() {
        for (String[] world : new String[][] {{"rain=true", "skylight=4"}, {}, {"biome=savanna", "time=13000"}}) {
            Host host = new Host(world);
            // Eight ticks is well past the third, so an empty list means nothing was written at
            // all, not merely written late.
            ticks(host, 8);
            assertEquals(List.of(), host.battle.getShowdownActions(), String.join(" ", world));
        }
    }
}
