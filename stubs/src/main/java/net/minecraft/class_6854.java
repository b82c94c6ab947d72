// Stand-in for Minecraft 1.21.1's FogShape (intermediary class_6854).
package net.minecraft;

public enum class_6854 {
    field_36350 // SPHERE
}
