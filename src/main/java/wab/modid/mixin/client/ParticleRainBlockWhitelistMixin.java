/*
 * While a sandstorm is forced, the particlerain config Whitelist.contains check answers true for
 * every entry, but only on its BlockList subclass. Other lists, and all lists in other weather,
 * keep their normal result.
 */
package wab.modid.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
@Mixin(targets = "pigcart/particlerain/config/Whitelist")
public class ParticleRainBlockWhitelistMixin {

    /**
     * require = 0 lets the game load when this method is not found, and the hook then never runs.
     */
    @Inject(
            method = "contains",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void wab_forceSandstormBlockWhitelist(
            class_6880<?> entry,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!wabclient.forceSandstorm()) {
            return;
        }

        // Only the block list accepts everything during a sandstorm
        if (this.getClass().getName().equals("pigcart.particlerain.config.Whitelist$BlockList")) {
            // The class-name test is needed because the hook sits on Whitelist itself and runs for
            // whichever subclass instance calls contains.
            cir.setReturnValue(true);
        }
    }
}
