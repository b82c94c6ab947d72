/*
 * Cancels a message sent through the target's sendSystemMessage when the message, or one of its
 * direct siblings, has a snow or hail battle-weather translation key that is not an upkeep key,
 * and BattleAccurateWeather reports weather overridden away from snow for that player's
 * identifier. The cheap key check runs first, so the override lookup only happens for matching
 * messages.
 */
package wab.modid.mixin.server;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wab.modid.BattleAccurateWeather;

@Mixin(class_3222.class)
public class BattleWeatherMessageMixin {

    /**
     * Suppresses Cobblemon's snow/hail weather chat messages for a player whose
     * battle weather has been overridden away from snow.
     */
    @Inject(method = "sendSystemMessage(Lnet/minecraft/text/Text;Z)V", at = @At("HEAD"), cancellable = true)
    private void wab_suppressAmbientWeatherMessages(class_2561 message, boolean overlay, CallbackInfo ci) {
        if (!shouldSuppress(message)) {
            return;
        }
        // The cast through Object lets the mixin class treat itself as the target instance.
        class_3222 self = (class_3222) (Object) this;
        if (BattleAccurateWeather.isWeatherOverriddenAwayFromSnow(self.method_5667())) {
            ci.cancel();
        }
    }

    private static boolean shouldSuppress(class_2561 message) {
        if (message == null) {
            return false;
        }
        if (isSnowOrHailKey(message)) {
            return true;
        }
        // Only direct siblings are scanned, so a key nested deeper is not found.
        for (class_2561 sibling : message.method_10855()) {
            if (isSnowOrHailKey(sibling)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSnowOrHailKey(class_2561 text) {
        if (text.method_10851() instanceof class_2588 translatable) {
            String key = translatable.method_11022();
            // A key such as one starting "cobblemon.battle.weather.hail" but containing "upkeep"
            // returns false and still reaches the player.
            return (key.startsWith("cobblemon.battle.weather.snow") || key.startsWith("cobblemon.battle.weather.hail"))
                    && !key.contains("upkeep");
        }
        return false;
    }
}
