/*
 * Checks the two tests behind hiding battle snow messages. The first is whether a player's battle
 * has its weather overridden away from snow. The second is whether a chat message carries a snow
 * or hail start or end translation key, on itself or on a direct sibling.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_7417;

import org.junit.jupiter.api.Test;

import standin.Host;
import wab.modid.mixin.server.BattleWeatherMessageMixin;

class SnowMessageTest {
    /**
     * Record whose two components implement the text interface's accessors, so messages can be
     * built with chosen content and siblings.
     */
    private record Message(class_7417 method_10851, List<class_2561> method_10855) implements class_2561 {}

    /**
     * Content with no translation key, for parents whose key, if any, sits only in a sibling.
     */
    private static final class_7417 LITERAL = new class_7417() {};

    private static class_2561 key(String key, class_2561... siblings) {
        return new Message(new class_2588(key), List.of(siblings));
    }

    private static boolean suppressed(class_2561 message) throws Exception {
        return (boolean) TestGame.call(BattleWeatherMessageMixin.class, "shouldSuppress", message);
    }

    private static boolean awayFromSnow(String... world) {
        return BattleAccurateWeather.isWeatherOverriddenAwayFromSnow(new Host(world).players.get(0).method_5667());
    }

    @Test
    void battlerIsOverriddenAwayFromSnowUnlessItsBattleShowsOrSitsInSnow() {
        assertFalse(awayFromSnow("biome=snowy_plains", "temperature=0.0"));
        assertFalse(awayFromSnow("biome=snowy_plains", "temperature=0.0", "rain=true"));
        assertTrue(awayFromSnow("biome=plains"));
        assertTrue(awayFromSnow("biome=frozen_peaks", "temperature=0.0", "precipitation=false"));
        assertTrue(awayFromSnow("biome=desert", "rain=true"));
        // A UUID that belongs to no battle is not reported as overridden.
        assertFalse(BattleAccurateWeather.isWeatherOverriddenAwayFromSnow(UUID.randomUUID()));
    }

    @Test
    void snowOrHailStartOrEndKeyIsFoundOnTheMessageOrADirectSiblingOnly() throws Exception {
        assertTrue(suppressed(key("cobblemon.battle.weather.snow.start")));
        assertTrue(suppressed(new Message(LITERAL, List.of(key("chat.other"), key("cobblemon.battle.weather.hail.end")))));
        // A key two levels down is not found, so the search stops at direct siblings.
        assertFalse(suppressed(new Message(LITERAL, List.of(new Message(LITERAL, List.of(key("cobblemon.battle.weather.snow.start")))))));
        assertFalse(suppressed(key("cobblemon.battle.weather.snow.upkeep")));
        assertFalse(suppressed(key("cobblemon.battle.weather.rain")));
        // A null message is not suppressed, and the call does not fail.
        assertFalse(suppressed(null));
    }
}
