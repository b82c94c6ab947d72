// Stand-in for Minecraft 1.21.1's Particle (intermediary class_703): its colour.
package net.minecraft;

public class class_703 {
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;

    public void method_3084(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
