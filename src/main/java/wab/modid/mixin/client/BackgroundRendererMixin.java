/*
 * Overrides the shader fog after class_758.method_3211 finishes. While a sandstorm or harsh
 * sunlight is forced it tints and shortens the fog, and otherwise it leaves the method's own fog
 * in place.
 */
package wab.modid.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_6854;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Mixin(value = class_758.class, priority = 2000)
public class BackgroundRendererMixin {

    /**
     * Injecting at TAIL means these calls overwrite whatever fog settings the method just applied.
     */
    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void wab_applyBattleWeatherFog(
            class_4184 camera,
            class_758.class_4596 fogType,
            float viewDistance,
            boolean thickFog,
            float tickDelta,
            CallbackInfo ci
    ) {
        if (wabclient.forceSandstorm()) {
            RenderSystem.setShaderFogColor(0.82f, 0.70f, 0.45f);
            RenderSystem.setShaderFogStart(2.0f);
            // Sandstorm fog runs from 2 to at most 12, or less when viewDistance is smaller. For
            // example, viewDistance 192 gives an end of 12.
            RenderSystem.setShaderFogEnd(Math.min(viewDistance, 12.0f));
            RenderSystem.setShaderFogShape(class_6854.field_36350);
        }

        else if (wabclient.forceHarshSunlight()) {
            RenderSystem.setShaderFogColor(1.00f, 0.93f, 0.72f);
            // Fog starts at 35% of viewDistance capped at 24 and ends at viewDistance capped at
            // 72. viewDistance 48 gives 16.8 and 48, while 256 gives 24 and 72.
            RenderSystem.setShaderFogStart(Math.min(viewDistance * 0.35f, 24.0f));
            RenderSystem.setShaderFogEnd(Math.min(viewDistance, 72.0f));
            RenderSystem.setShaderFogShape(class_6854.field_36350);
        }
    }
}
