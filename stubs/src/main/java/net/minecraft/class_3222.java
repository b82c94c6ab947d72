// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (intermediary class_3222): a player in a server world.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1297 {
    private final class_3218 world;

    public class_3222(UUID uuid, class_3218 world, double x, double y, double z) {
        super(uuid, x, y, z);
        this.world = world;
        world.method_18456().add(this);
    }

    public class_3218 method_51469() {
        return world;
    }
}
