/*
 * Holds the client's forced battle weather, set from a server payload and read by the mixins.
 * onInitializeClient registers a receiver that copies the payload's type code into forcedType and
 * derives forcedRain and forcedThunder from it. The static predicates answer from forcedType
 * alone, while the getters return the two strengths. Type 0 means no override, so nothing is
 * forced until a payload names another type.
 */
package wab.modid.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import wab.modid.BattleAccurateWeather;

@Environment(EnvType.CLIENT)
public class wabclient implements ClientModInitializer {

    /**
     * active() is true for any nonzero code, including codes outside 1 to 5. Every other predicate
     * is false for those codes, and the switch zeroes both strengths for them.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_RAIN = 1;
    public static final int TYPE_SNOW = 2;
    public static final int TYPE_THUNDER = 3;
    public static final int TYPE_SANDSTORM = 4;
    public static final int TYPE_HARSH_SUNLIGHT = 5;

    /**
     * volatile so a mixin hook reading these on another thread sees the latest value written by
     * the receiver.
     */
    public static volatile int forcedType = TYPE_NONE;
    public static volatile float forcedRain = 0.0f;
    public static volatile float forcedThunder = 0.0f;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(BattleAccurateWeather.WeatherOverridePayload.ID, (payload, context) -> {
            // execute runs the writes as a task on the client thread rather than inside the
            // network callback.
            context.client().execute(() -> {
                forcedType = payload.type();

                // Rain, snow and sandstorm all set full rain with no thunder, thunder sets both to
                // 1, and harsh sunlight and unknown codes clear both. For example, type 4 gives
                // rain 1.0 and thunder 0.0.
                switch (forcedType) {
                    case TYPE_RAIN -> {
                        forcedRain = 1.0f;
                        forcedThunder = 0.0f;
                    }
                    case TYPE_SANDSTORM -> {
                        forcedRain = 1.0f;
                        forcedThunder = 0.0f;
                    }
                    case TYPE_SNOW -> {
                        forcedRain = 1.0f;
                        forcedThunder = 0.0f;
                    }
                    case TYPE_THUNDER -> {
                        forcedRain = 1.0f;
                        forcedThunder = 1.0f;
                    }
                    case TYPE_HARSH_SUNLIGHT -> {
                        forcedRain = 0.0f;
                        forcedThunder = 0.0f;
                    }
                    default -> {
                        forcedRain = 0.0f;
                        forcedThunder = 0.0f;
                    }
                }
            });
        });
    }

    public static boolean active() {
        return forcedType != TYPE_NONE;
    }

    /**
     * True for thunder as well, since a thunderstorm also rains.
     */
    public static boolean forceRain() {
        return forcedType == TYPE_RAIN || forcedType == TYPE_THUNDER;
    }

    public static boolean forceSnow() {
        return forcedType == TYPE_SNOW;
    }

    public static boolean forceThunder() {
        return forcedType == TYPE_THUNDER;
    }

    public static boolean forceSandstorm() {
        return forcedType == TYPE_SANDSTORM;
    }

    public static boolean forceHarshSunlight() {
        return forcedType == TYPE_HARSH_SUNLIGHT;
    }

    /**
     * These are exactly the types for which the switch sets forcedRain to 1.0.
     */
    public static boolean forceAnyPrecipitationLikeWeather() {
        return forcedType == TYPE_RAIN
                || forcedType == TYPE_SNOW
                || forcedType == TYPE_THUNDER
                || forcedType == TYPE_SANDSTORM;
    }

    /**
     * TYPE_NONE counts here, so this is true when no override is active at all.
     */
    public static boolean forceClearSkyLikeWeather() {
        return forcedType == TYPE_NONE
                || forcedType == TYPE_HARSH_SUNLIGHT;
    }

    /**
     * The switch stores only 0.0 or 1.0 in these fields.
     */
    public static float getForcedRain() {
        return forcedRain;
    }

    public static float getForcedThunder() {
        return forcedThunder;
    }
}
