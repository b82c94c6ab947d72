// Stand-in for Minecraft 1.21.1's BackgroundRenderer (intermediary class_758) and its FogType (class_4596).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    public enum class_4596 { SKY, TERRAIN }

    // Plain distance fog: it thickens over the last tenth of the view distance (4 to 64 blocks).
    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        RenderSystem.setShaderFogStart(viewDistance - Math.max(4.0f, Math.min(viewDistance / 10.0f, 64.0f)));
        RenderSystem.setShaderFogEnd(viewDistance);
        RenderSystem.setShaderFogShape(class_6854.field_36350);
    }
}
