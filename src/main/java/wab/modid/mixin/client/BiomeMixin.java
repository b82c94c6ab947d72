/*
 * Rewrites three class_1959 answers at their start so the client draws the forced weather:
 * method_48162's precipitation kind, method_21740's temperature and method_48163's boolean. Each
 * hook first requires the render thread and a sky-visible player position, then checks the
 * wabclient predicates for sandstorm, snow and rain. When none match, the original method runs.
 */
package wab.modid.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Mixin(class_1959.class)
public class BiomeMixin {

    private static boolean isClientRenderThread() {
        return RenderSystem.isOnRenderThread();
    }

    private static boolean playerCanSeeSky() {
        class_310 mc = class_310.method_1551();
        // With no player or world loaded it reports the sky as visible, so the overrides still
        // apply. Otherwise it tests the player's block position with method_8311.
        if (mc.field_1724 == null || mc.field_1687 == null) return true;
        return mc.field_1687.method_8311(mc.field_1724.method_24515());
    }

    /**
     * Harsh sunlight and no override fall through every check here, so the biome's own value is
     * kept.
     */
    @Inject(method = "method_48162", at = @At("HEAD"), cancellable = true)
    private void wab_forcePrecipitation(class_2338 pos, CallbackInfoReturnable<class_1959.class_1963> cir) {
        if (!isClientRenderThread()) return;
        if (!playerCanSeeSky()) return;

        if (wabclient.forceSandstorm()) {
            cir.setReturnValue(class_1959.class_1963.field_9384);
            return;
        }

        if (wabclient.forceSnow()) {
            cir.setReturnValue(class_1959.class_1963.field_9383);
            return;
        }

        // forceRain already includes thunder, so the second test adds no case.
        if (wabclient.forceRain() || wabclient.forceThunder()) {
            cir.setReturnValue(class_1959.class_1963.field_9382);
        }
    }

    /**
     * Temperatures follow the precipitation choices above: 2.0 for sandstorm, 0.0 for snow and 0.8
     * for rain or thunder.
     */
    @Inject(method = "method_21740", at = @At("HEAD"), cancellable = true)
    private void wab_forceTemperature(class_2338 pos, CallbackInfoReturnable<Float> cir) {
        if (!isClientRenderThread()) return;
        if (!playerCanSeeSky()) return;

        if (wabclient.forceSandstorm()) {
            cir.setReturnValue(2.0f);
            return;
        }

        if (wabclient.forceSnow()) {
            cir.setReturnValue(0.0f);
            return;
        }

        if (wabclient.forceRain() || wabclient.forceThunder()) {
            cir.setReturnValue(0.8f);
        }
    }

    /**
     * Only a sandstorm changes this answer, forcing false. Every other type keeps the biome's own
     * result.
     */
    @Inject(method = "method_48163", at = @At("HEAD"), cancellable = true)
    private void wab_hasPrecipitation(CallbackInfoReturnable<Boolean> cir) {
        if (!isClientRenderThread()) return;
        if (!playerCanSeeSky()) return;

        if (wabclient.forceSandstorm()) {
            cir.setReturnValue(false);
        }
    }
}
