/*
 * Checks how wabconfig loads config/weatheraccuratebattles/config.json under the game folder. A
 * missing file gets its defaults written out and read back. Out-of-range values are clamped,
 * quoted numbers are parsed, and unreadable values fall back to their defaults.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path game;

    /** Loads the config afresh from this test's game folder, after writing the file if json is given. */
    private wabconfig.Data load(String json) throws Exception {
        // Set before get, so the config path resolves under this test's own temporary folder.
        System.setProperty("standin.gameDir", game.toString());
        if (json != null) {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), json);
        }
        // wabconfig caches its Data in the static DATA field, so clearing it by reflection makes
        // get read the file again instead of returning an earlier test's copy.
        Field cached = wabconfig.class.getDeclaredField("DATA");
        cached.setAccessible(true);
        cached.set(null, null);
        return wabconfig.get();
    }

    private Path file() {
        return game.resolve("config/weatheraccuratebattles/config.json");
    }

    @Test
    void missingFileGetsTheDefaultsWrittenThenReadBack() throws Exception {
        assertEquals(16, load(null).bubble_radius_blocks);
        assertTrue(Files.readString(file()).contains("\"bubble_radius_blocks\": 16,"));
        wabconfig.Data read = load(null);
        assertEquals(16, read.bubble_radius_blocks);
        assertEquals(0.5f, read.drizzle_rain_strength);
        assertEquals(6.0, read.snow_particle_spread);
        // The squared radius: 16 times 16 is 256.
        assertEquals(256.0, read.bubble_radius_sq());
    }

    @Test
    void valuesAreClampedQuotedNumbersReadAndUnreadableOnesDefaulted() throws Exception {
        wabconfig.Data d = load("{\"bubble_radius_blocks\": 0, \"transition_ticks\": \"24\", \"snowflakes_per_tick\": many,"
                + " \"drizzle_rain_strength\": 3, \"enable_fake_snow\": false}");
        // Radius 0 is raised to 1, strength 3 is lowered to 1.0, and the unquoted many leaves
        // snowflakes_per_tick at its default of 6.
        assertEquals(1, d.bubble_radius_blocks);
        assertEquals(24, d.transition_ticks);
        assertEquals(6, d.snowflakes_per_tick);
        assertEquals(1.0f, d.drizzle_rain_strength);
        assertEquals(false, d.enable_fake_snow);
    }
}
