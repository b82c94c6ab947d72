/*
 * Checks the client particle side. Harsh sunlight in a savanna at noon should spawn only the
 * helper's sunlight particle over 100 ticks, and none at low sky light. During a forced sandstorm
 * the swap mixin should turn rain into the mod's sand grain, or into particlerain's dust once that
 * is registered.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wab.modid.TestGame.force;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_2378;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;
import wab.modid.client.WeatherParticleHelper;
import wab.modid.client.particle.WabParticles;
import wab.modid.mixin.client.ParticleManagerMixin;

class ParticleTest {
    private static final String[] SAVANNA_NOON = {"biome=savanna", "temperature=2.0", "precipitation=false", "time=6000"};

    @Test
    void harshSunlightSpawnsTheHelpersParticleAroundThePlayerButNotInTheDark() {
        Host host = new Host(SAVANNA_NOON);
        TestGame.ticks(host, 100);
        Map<class_2394, Integer> spawned = host.clientWorld.particles;
        assertEquals(Set.of(WeatherParticleHelper.getHarshSunlightParticle()), spawned.keySet());
        // More than ten spawns over 100 ticks shows the effect fires repeatedly, not once.
        assertTrue(spawned.values().iterator().next() > 10, spawned.toString());

        Host dark = new Host(SAVANNA_NOON[0], SAVANNA_NOON[1], SAVANNA_NOON[2], SAVANNA_NOON[3], "skylight=3");
        TestGame.ticks(dark, 100);
        assertEquals(Map.of(), dark.clientWorld.particles);
    }

    private static Object swapped(class_2394 effect) throws Exception {
        return TestGame.call(new ParticleManagerMixin(), "wab_swapParticle_returning", effect);
    }

    @Test
    void sandGrainIsRegisteredAndTheSandstormSwapPrefersParticleRainDust() throws Exception {
        Host host = new Host();
        assertSame(WabParticles.SAND_GRAIN,
                class_7923.field_41180.method_10223(class_2960.method_60655("weatheraccuratebattles", "sand_grain")));

        class_2394 rain = class_2398.field_22248;
        force(host, 1);
        // Type 1 leaves rain particles unchanged, so the swap applies only under a forced
        // sandstorm.
        assertSame(rain, swapped(rain));
        force(host, 4);
        assertSame(WabParticles.SAND_GRAIN, swapped(rain));
        class_2400 dust = class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("particlerain", "dust"), new class_2400());
        // The dust registered after the sandstorm was forced is picked up at once, so the registry
        // is consulted on each swap.
        assertSame(dust, swapped(rain));
    }
}
