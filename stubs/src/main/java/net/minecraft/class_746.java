// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (intermediary class_746): the local player.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1297 {
    public class_746(UUID uuid, double x, double y, double z) {
        super(uuid, x, y, z);
    }
}
