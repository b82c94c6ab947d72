/*
 * Lazily loads one shared settings object from weatheraccuratebattles/config.json under the Fabric
 * config directory. On the first get(), a missing file is written with defaults. An existing file
 * is read with a small string scanner rather than a JSON library, with each key falling back to
 * its default when absent or unparsable, and out-of-range values are then clamped. A read failure
 * returns defaults without rewriting the file. Later get() calls return the cached object, so
 * changes to the file are not picked up by them.
 */
package wab.modid;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class wabconfig {
    private static final String FOLDER_NAME = "weatheraccuratebattles";
    private static final String FILE_NAME   = "config.json";

    private static Data DATA;

    private wabconfig() {}

    public static Data get() {
        if (DATA == null) DATA = loadOrCreateDefault();
        return DATA;
    }

    public static final class Data {
        public boolean enable_fake_snow = true;

	
	public float drizzle_rain_strength = 0.5f;
        public int transition_ticks = 60;

        // Server tracking bubble radius (blocks).
        public int bubble_radius_blocks = 16;

        // Client snow particle ambience
        public int snowflakes_per_tick = 6;
        public double snow_particle_spread = 6.0;

        /**
         * Widens to double before multiplying, so large radii cannot overflow int. For example,
         * the default 16 gives 256.0.
         */
        public double bubble_radius_sq() {
            double r = bubble_radius_blocks;
            return r * r;
        }
    }

    private static Data loadOrCreateDefault() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve(FOLDER_NAME);
        Path file = configDir.resolve(FILE_NAME);

        // The defaults are written to disk and also returned. If the write fails, the defaults are
        // still used for this session.
        if (!Files.exists(file)) {
            Data d = new Data();
            writeFile(file, toJson(d));
            return d;
        }

        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            Data d = fromJson(json);
            // fromJson returns null only for null input, so this is a fallback.
            if (d == null) d = new Data();

            // Clamps after parsing: transition_ticks and bubble_radius_blocks are raised to at
            // least 1, drizzle_rain_strength is kept in 0..1, and snowflake count and spread
            // cannot go negative. For example, a strength of 1.7 becomes 1.0 and 0 transition
            // ticks becomes 1.
            if (d.transition_ticks < 1) d.transition_ticks = 1;
            if (d.bubble_radius_blocks < 1) d.bubble_radius_blocks = 1;
	        if (d.drizzle_rain_strength < 0.0f) d.drizzle_rain_strength = 0.0f;
	        if (d.drizzle_rain_strength > 1.0f) d.drizzle_rain_strength = 1.0f;
            if (d.snowflakes_per_tick < 0) d.snowflakes_per_tick = 0;
            if (d.snow_particle_spread < 0.0) d.snow_particle_spread = 0.0;

            return d;
        } catch (IOException ignored) {
            return new Data();
        }
    }

    private static void writeFile(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    /**
     * The key names here must match those read back in fromJson. Values use Java's string
     * conversion, so the default float appears as 0.5 and the spread as 6.0.
     */
    private static String toJson(Data d) {
        return "{\n" +
                "  \"enable_fake_snow\": " + d.enable_fake_snow + ",\n" +
		"  \"drizzle_rain_strength\": " + d.drizzle_rain_strength + ",\n" +
                "  \"transition_ticks\": " + d.transition_ticks + ",\n" +
                "  \"bubble_radius_blocks\": " + d.bubble_radius_blocks + ",\n" +
                "  \"snowflakes_per_tick\": " + d.snowflakes_per_tick + ",\n" +
                "  \"snow_particle_spread\": " + d.snow_particle_spread + "\n" +
                "}\n";
    }

    private static Data fromJson(String json) {
        if (json == null) return null;

        Data d = new Data();
        d.enable_fake_snow = readBool(json, "enable_fake_snow", d.enable_fake_snow);

	d.drizzle_rain_strength = readFloat(json, "drizzle_rain_strength", d.drizzle_rain_strength);
        d.transition_ticks = readInt(json, "transition_ticks", d.transition_ticks);

        d.bubble_radius_blocks = readInt(json, "bubble_radius_blocks", d.bubble_radius_blocks);

        d.snowflakes_per_tick = readInt(json, "snowflakes_per_tick", d.snowflakes_per_tick);
        d.snow_particle_spread = readDouble(json, "snow_particle_spread", d.snow_particle_spread);

        return d;
    }

    /**
     * Uses a prefix match on the lower-cased value, so TRUE or true followed by other text still
     * counts. Any other value keeps the default.
     */
    private static boolean readBool(String json, String key, boolean def) {
        String v = readRawValue(json, key);
        if (v == null) return def;
        v = v.trim().toLowerCase();
        if (v.startsWith("true")) return true;
        if (v.startsWith("false")) return false;
        return def;
    }

    private static int readInt(String json, String key, int def) {
        String v = readRawValue(json, key);
        if (v == null) return def;
        try {
            // Strips everything except digits and minus before parsing, so a quoted "60" gives 60.
            // A value with nothing left throws, and the catch returns the default.
            return Integer.parseInt(v.trim().replaceAll("[^0-9\\-]", ""));
        } catch (Exception ignored) {
            return def;
        }
    }

    private static float readFloat(String json, String key, float def) {
        String v = readRawValue(json, key);
        if (v == null) return def;
        try {
            // Keeps digits, dot and minus, so a quoted "0.5" parses as 0.5.
            return Float.parseFloat(v.trim().replaceAll("[^0-9\\.\\-]", ""));
        } catch (Exception ignored) {
            return def;
        }
    }

    private static double readDouble(String json, String key, double def) {
        String v = readRawValue(json, key);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim().replaceAll("[^0-9\\.\\-]", ""));
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Finds the first occurrence of the quoted key, then returns the trimmed text between the next
     * colon and the nearest following comma or closing brace. For example, "transition_ticks": 60,
     * yields 60. Returns null when the key, the colon, or both delimiters are missing.
     */
    private static String readRawValue(String json, String key) {
        String needle = "\"" + key + "\"";
        int i = json.indexOf(needle);
        if (i < 0) return null;

        int colon = json.indexOf(':', i + needle.length());
        if (colon < 0) return null;

        int start = colon + 1;
        int comma = json.indexOf(',', start);
        int brace = json.indexOf('}', start);

        if (comma < 0 && brace < 0) return null;
        int end = (comma < 0) ? brace : (brace < 0 ? comma : Math.min(comma, brace));

        return json.substring(start, end).trim();
    }
}
