// Stand-in for Minecraft 1.21.1's ClientWorld (intermediary class_638): counts the particles added to it by type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class class_638 extends class_1937 {
    public final Map<class_2394, Integer> particles = new LinkedHashMap<>();

    public class_638(class_6880<class_1959> biome) {
        super(biome);
    }

    public int method_22339(class_2338 pos) {
        return method_8314(class_1944.field_9284, pos);
    }

    public boolean method_8311(class_2338 pos) {
        return method_22339(pos) == 15;
    }

    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.merge(effect, 1, Integer::sum);
    }

    // The stand-in world has nothing of its own to tick.
    public void method_8441(BooleanSupplier shouldKeepTicking) {
    }
}
