// Stand-in for Minecraft 1.21.1's Entity (intermediary class_1297): a UUID and a position.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private double x;
    private double y;
    private double z;

    public class_1297(UUID uuid, double x, double y, double z) {
        this.uuid = uuid;
        setPosition(x, y, z);
    }

    /**
     * Only the three coordinates change here; Minecraft's Entity also moves its bounding box and
     * block position.
     */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
