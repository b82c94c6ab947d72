/*
 * Checks the client mixin handlers against weather types pushed with TestGame.force: rain and
 * thunder gradients, the biome's precipitation and temperature, and fog. Each handler is called
 * directly with a CallbackInfoReturnable, and a cancelled callback means the handler replaced the
 * value. Running the same call on a new executor thread shows the overrides apply only on the
 * render thread, and the biome overrides apply only under open sky.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static wab.modid.TestGame.force;
import static wab.modid.TestGame.returnable;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.Executors;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_758;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Host;
import wab.modid.mixin.client.BackgroundRendererMixin;
import wab.modid.mixin.client.BiomeMixin;
import wab.modid.mixin.client.ClientWorldMixin;

class ClientMixinTest {
    private static final class_2338 POS = new class_2338(0, 64, 0);

    /** What the three biome injectors return: precipitation, temperature, has-precipitation; "-" where one lets the biome answer. */
    private static String biome() throws Exception {
        BiomeMixin mixin = new BiomeMixin();
        return String.join(" ", answer(returnable(mixin, "wab_forcePrecipitation", POS)),
                answer(returnable(mixin, "wab_forceTemperature", POS)), answer(returnable(mixin, "wab_hasPrecipitation")));
    }

    private static String answer(CallbackInfoReturnable<Object> cir) {
        return cir.isCancelled() ? String.valueOf(cir.getReturnValue()) : "-";
    }

    @Test
    void worldGradientsAreForcedOnTheRenderThreadWhileAnOverrideIsActiveOnly() throws Exception {
        Host host = new Host();
        ClientWorldMixin mixin = new ClientWorldMixin();
        force(host, 3);
        // force always sends strengths of 0.5, yet type 3 returns 1.0 for both gradients and type
        // 5 returns 0.0 for rain, so the forced values come from the type.
        assertEquals(1.0f, returnable(mixin, "wab_forceRainGradient", 1.0f).getReturnValue());
        assertEquals(1.0f, returnable(mixin, "wab_forceThunderGradient", 1.0f).getReturnValue());
        force(host, 5);
        assertEquals(0.0f, returnable(mixin, "wab_forceRainGradient", 1.0f).getReturnValue());
        // On another thread the call is not cancelled, so the gradient is left as the caller
        // passed it.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> returnable(mixin, "wab_forceRainGradient", 1.0f)).get().isCancelled());
        force(host, 0);
        assertFalse(returnable(mixin, "wab_forceRainGradient", 1.0f).isCancelled());
        assertFalse(returnable(mixin, "wab_forceThunderGradient", 1.0f).isCancelled());
    }

    @Test
    void biomeFollowsTheForcedWeatherOnTheRenderThreadUnderOpenSky() throws Exception {
        Host host = new Host();
        force(host, 4);
        // Type 4 gives a dry, hot biome (temperature 2.0, no precipitation), while types 2 and 3
        // leave has-precipitation to the biome.
        assertEquals(class_1959.class_1963.field_9384 + " 2.0 false", biome());
        force(host, 2);
        assertEquals(class_1959.class_1963.field_9383 + " 0.0 -", biome());
        force(host, 3);
        assertEquals(class_1959.class_1963.field_9382 + " 0.8 -", biome());

        force(host, 4);
        assertEquals("- - -", Executors.newSingleThreadExecutor().submit(ClientMixinTest::biome).get());
        // Even on the render thread, a client world sky light of 14 makes all three injectors
        // stand aside.
        host.clientWorld.skyLight = 14;
        assertEquals("- - -", biome());
    }

    private static void fog(float viewDistance) throws Exception {
        // Runs method_3211 first and then the handler with the same arguments, so the fog values
        // read afterwards are whatever the handler left on top.
        class_758.method_3211(null, class_758.class_4596.TERRAIN, viewDistance, false, 0.0f);
        TestGame.call(BackgroundRendererMixin.class, "wab_applyBattleWeatherFog",
                null, class_758.class_4596.TERRAIN, viewDistance, false, 0.0f, new CallbackInfo("fog", false));
    }

    @Test
    void fogClosesInForSandstormAndHarshSunlightAndIsLeftAloneOtherwise() throws Exception {
        Host host = new Host();
        force(host, 4);
        fog(192.0f);
        assertEquals(2.0f, RenderSystem.getShaderFogStart());
        assertEquals(12.0f, RenderSystem.getShaderFogEnd());
        assertArrayEquals(new float[] {0.82f, 0.70f, 0.45f, 1.0f}, RenderSystem.getShaderFogColor());
        // With a view distance of 8 the sandstorm end drops from 12 to 8, so the end never exceeds
        // the view distance.
        fog(8.0f);
        assertEquals(8.0f, RenderSystem.getShaderFogEnd());

        force(host, 5);
        fog(256.0f);
        assertEquals(24.0f, RenderSystem.getShaderFogStart());
        assertEquals(72.0f, RenderSystem.getShaderFogEnd());
        // At 64 the end is capped to 64 and the start falls from 24 to 22.4, which is 0.35 times
        // 64.
        fog(64.0f);
        assertEquals(22.4f, RenderSystem.getShaderFogStart(), 1e-4);
        assertEquals(64.0f, RenderSystem.getShaderFogEnd());

        force(host, 1);
        // Type 1 changes no fog, so 57.6 (0.9 times 64) and 64 are what method_3211 alone left.
        fog(64.0f);
        assertEquals(57.6f, RenderSystem.getShaderFogStart(), 1e-4);
        assertEquals(64.0f, RenderSystem.getShaderFogEnd());
    }
}
