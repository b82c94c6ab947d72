// Stand-in for Minecraft 1.21.1's ParticleManager (intermediary class_702): makes the particle it adds.
package net.minecraft;

public class class_702 {
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        return new class_703();
    }
}
