/*
 * Recolors each particlerain CustomParticle as its constructor returns while a sandstorm is
 * forced. @Pseudo and require = 0 let the mod load without that class or constructor.
 */
package wab.modid.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "pigcart/particlerain/particle/CustomParticle", remap = false)
public abstract class ParticleRainSandColorMixin {
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void wab_forceColorOnSpawn(CallbackInfo ci) {
        if (!wabclient.forceSandstorm()) return;

        // The cast needs this as Object; instances that are not class_703 skip the call.
        if ((Object) this instanceof class_703 particle) {
            // The three factors equal 210/255, 150/255 and 80/255. Particles created before the
            // sandstorm began keep their values.
            particle.method_3084(0.82352941f, 0.58823529f, 0.31372549f);
        }
    }
}
