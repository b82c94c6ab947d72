// Stand-in for Minecraft 1.21.1's RenderSystem: keeps the fog values set and knows its render thread.
package com.mojang.blaze3d.systems;

import net.minecraft.class_6854;

public final class RenderSystem {
    private static Thread renderThread;
    private static float[] fogColor = {0.0f, 0.0f, 0.0f, 1.0f};
    private static float fogStart;
    private static float fogEnd;
    private static class_6854 fogShape;

    private RenderSystem() {}

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void setShaderFogColor(float red, float green, float blue) {
        fogColor = new float[] {red, green, blue, 1.0f};
    }

    /**
     * Unlike Minecraft's, these fog setters make no render-thread assertion.
     */
    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static void setShaderFogShape(class_6854 shape) {
        fogShape = shape;
    }

    public static float[] getShaderFogColor() {
        return fogColor;
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static class_6854 getShaderFogShape() {
        return fogShape;
    }
}
