/*
 * Creates one simple particle type and, through register(), adds it to class_7923.field_41180 as
 * weatheraccuratebattles:sand_grain. WeatherParticleHelper uses it as the sandstorm fallback.
 */
package wab.modid.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class WabParticles {
    public static final class_2400 SAND_GRAIN = FabricParticleTypes.simple();

    /**
     * The constant exists from class load whether or not this runs. Registering it is what makes
     * the id resolvable through the registry.
     */
    public static void register() {
        class_2378.method_10230(
                class_7923.field_41180,
                class_2960.method_60655("weatheraccuratebattles", "sand_grain"),
                SAND_GRAIN
        );
    }
}
