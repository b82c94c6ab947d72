// Stand-in for Minecraft 1.21.1's Biome (intermediary class_1959): a temperature and whether it has precipitation.
package net.minecraft;

public class class_1959 {
    // Biome.Precipitation
    public enum class_1963 {
        field_9384, // NONE
        field_9382, // RAIN
        field_9383  // SNOW
    }

    private final float temperature;
    private final boolean precipitation;

    public class_1959(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.precipitation = hasPrecipitation;
    }

    public boolean method_48163() {
        return precipitation;
    }

    public float method_8712() {
        return temperature;
    }

    // The stand-in biome has one temperature at every height.
    public float method_21740(class_2338 pos) {
        return method_8712();
    }

    public class_1963 method_48162(class_2338 pos) {
        if (!method_48163()) return class_1963.field_9384;
        return method_21740(pos) < 0.15f ? class_1963.field_9383 : class_1963.field_9382;
    }
}
