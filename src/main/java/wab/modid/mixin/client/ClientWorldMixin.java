package wab.modid.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
public class ClientWorldMixin {

    /**
     * Whenever an override is active, the real gradient is replaced on the render thread, so the
     * world's own weather never shows through there, while the integrated server keeps real values.
     */
    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
    private void wab_forceRainGradient(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (wabclient.active() && RenderSystem.isOnRenderThread()) {
            cir.setReturnValue(clamp01(wabclient.getForcedRain()));
        }
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
    private void wab_forceThunderGradient(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (wabclient.active() && RenderSystem.isOnRenderThread()) {
            cir.setReturnValue(clamp01(wabclient.getForcedThunder()));
        }
    }

    /**
     * Keeps gradients within 0 to 1. For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    private static float clamp01(float v) {
        if (v < 0.0f) return 0.0f;
        if (v > 1.0f) return 1.0f;
        return v;
    }
}
