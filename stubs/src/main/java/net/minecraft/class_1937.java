// Stand-in for Minecraft 1.21.1's World (intermediary class_1937): one biome, one sky light level and
// the weather and time of day as the host sets them.
package net.minecraft;

public abstract class class_1937 {
    private final class_6880<class_1959> biome;
    public boolean raining;
    public boolean thundering;
    public long timeOfDay;
    public int skyLight = 15;

    protected class_1937(class_6880<class_1959> biome) {
        this.biome = biome;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    public long method_8532() {
        return timeOfDay;
    }

    // Only the sky gives light in the stand-in world.
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? skyLight : 0;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biome;
    }

    public float method_8430(float tickDelta) {
        return raining ? 1.0f : 0.0f;
    }

    public float method_8478(float tickDelta) {
        return thundering ? 1.0f : 0.0f;
    }
}
