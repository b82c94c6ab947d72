/*
 * Registers the mod's particle types, then at the end of every client tick spawns a few slowly
 * drifting harsh-sunlight particles in a box around the local player. This happens only while
 * wabclient.forceHarshSunlight() is true, a player and world exist, and the position check below
 * passes.
 */
package wab.modid;

import java.util.Random;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_638;

import wab.modid.client.WeatherParticleHelper;
import wab.modid.client.particle.WabParticles;
import wab.modid.client.wabclient;

@Environment(EnvType.CLIENT)
public class WeatherAccurateBattlesClient implements ClientModInitializer {

	// ============================
	// HARSH SUNLIGHT
	// ============================
	private static final Random RANDOM = new Random();
	/**
	 * Each per-tick attempt spawns with a 1 in 8 chance. With 3 attempts that averages 3/8 of a
	 * particle per tick, about 7.5 per second at 20 ticks per second.
	 */
	private static final int HARSH_SUNLIGHT_SPAWN_CHANCE = 8;
	private static final int HARSH_SUNLIGHT_PARTICLES_PER_TICK = 3;
	/**
	 * Offsets are (r - 0.5) * SPREAD_H * 2, so x and z fall within ±20 blocks of the player. y
	 * uses SPREAD_V unscaled and so spans only ±4.
	 */
	private static final double SPREAD_H = 20.0;
	private static final double SPREAD_V = 8.0;

	@Override
	public void onInitializeClient() {
		WabParticles.register();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {

			// ============================
			// HARSH SUNLIGHT PARTICLES
			// ============================
			if (!wabclient.forceHarshSunlight()) return;
			if (client.field_1724 == null) return;

			class_638 world = client.field_1687;
			if (world == null) return;

			class_2338 playerPos = client.field_1724.method_24515();

			// Skip dark spots
			if (world.method_22339(playerPos) < 4) return;

			for (int i = 0; i < HARSH_SUNLIGHT_PARTICLES_PER_TICK; i++) {
				if (RANDOM.nextInt(HARSH_SUNLIGHT_SPAWN_CHANCE) != 0) continue;

				double x = client.field_1724.method_23317()
						+ (RANDOM.nextDouble() - 0.5) * SPREAD_H * 2.0;

				double y = client.field_1724.method_23318()
						+ (RANDOM.nextDouble() - 0.5) * SPREAD_V;

				double z = client.field_1724.method_23321()
						+ (RANDOM.nextDouble() - 0.5) * SPREAD_H * 2.0;

				// Horizontal drift is at most ±0.01 per tick on x and z, and vertical drift is
				// upward only, from 0 to 0.01.
				double vx = (RANDOM.nextDouble() - 0.5) * 0.02;
				double vy = RANDOM.nextDouble() * 0.01;
				double vz = (RANDOM.nextDouble() - 0.5) * 0.02;

				world.method_8406(WeatherParticleHelper.getHarshSunlightParticle(), x, y, z, vx, vy, vz);
			}
		});
	}

}
