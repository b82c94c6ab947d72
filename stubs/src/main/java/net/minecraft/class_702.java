// Stand-in for Minecraft 1.21.1's ParticleManager (intermediary class_702): keeps the particles it adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 particle = new class_703();
        particles.add(particle);
        return particle;
    }
}
