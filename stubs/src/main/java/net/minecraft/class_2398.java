// Stand-in for Minecraft 1.21.1's ParticleTypes (intermediary class_2398): the vanilla particle the mod spawns,
// registered under its intermediary name.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2400 field_22248 = class_2378.method_10230(
            class_7923.field_41180, class_2960.method_60655("minecraft", "field_22248"), new class_2400());
}
