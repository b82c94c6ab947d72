// Stand-in for Minecraft 1.21.1's Camera (intermediary class_4184).
package net.minecraft;

public class class_4184 {
}
