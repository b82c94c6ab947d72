/*
 * Routes particle effects entering class_702 through swap, which replaces them while a sandstorm
 * is forced. Two argument rewrites target method_3056 and the void addParticle overload. Both use
 * require = 0, so a target that is not found skips that hook instead of stopping the game from
 * loading.
 */
package wab.modid.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wab.modid.client.WeatherParticleHelper;
import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Mixin(class_702.class)
public class ParticleManagerMixin {

    /**
     * Limits the console trace to the first swapped particles, counting down once per swap.
     */
    private static int wab_debugLeft = 100;

    @ModifyVariable(method = "method_3056", at = @At("HEAD"), argsOnly = true, require = 0)
    private class_2394 wab_swapParticle_returning(class_2394 effect) {
        return swap(effect);
    }

    @ModifyVariable(method = "addParticle(Lnet/minecraft/particle/ParticleEffect;DDDDDD)V", at = @At("HEAD"), argsOnly = true, require = 0)
    private class_2394 wab_swapParticle_void(class_2394 effect) {
        return swap(effect);
    }

    /**
     * During a sandstorm, every particle effect passing through either method becomes the sandstorm
     * particle (particlerain's dust when registered, else SAND_GRAIN), whatever its original type.
     */
    private static class_2394 swap(class_2394 effect) {
        // Outside a sandstorm the effect comes back as given and the counter is left alone.
        if (!wabclient.forceSandstorm()) return effect;

        // The post-decrement compares the old value, so exactly 100 lines print: values 100 down
        // to 1 pass and 0 fails.
        if (wab_debugLeft-- > 0) {
            System.out.println("[WAB MIXIN] intercepted particle: " + effect + " class=" + effect.getClass().getName());
        }

        return WeatherParticleHelper.getSandstormParticle();
    }
}
