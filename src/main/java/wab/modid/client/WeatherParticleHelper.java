/*
 * Picks the particle effects for forced weather. For a sandstorm it looks up particlerain:dust in
 * class_7923.field_41180, the registry WabParticles also registers into, and otherwise uses this
 * mod's SAND_GRAIN.
 */
package wab.modid.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import wab.modid.client.particle.WabParticles;

@Environment(EnvType.CLIENT)
public class WeatherParticleHelper {
    public static class_2394 getSandstormParticle() {
        class_2396<?> prDust = class_7923.field_41180.method_10223(class_2960.method_60655("particlerain", "dust"));
        // The lookup result is used only if it is itself a class_2394. A null result also fails
        // this test and falls through to SAND_GRAIN.
        if (prDust instanceof class_2394 e) return e;
        return WabParticles.SAND_GRAIN;
    }

    public static class_2394 getHarshSunlightParticle() {
        return class_2398.field_22248;
    }
}
