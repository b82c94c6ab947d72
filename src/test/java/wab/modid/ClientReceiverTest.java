/*
 * Checks the static state that wabclient keeps after each payload type reaches the client through
 * TestGame.force, and which of its weather queries hold afterwards.
 */
package wab.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.Host;
import wab.modid.client.wabclient;

class ClientReceiverTest {
    /** The receiver's state after a payload of this type reached the client: type rain thunder, then the queries that hold. */
    private static String stateAfter(Host host, int type) {
        // force always sends strengths of 0.5, yet the rain and thunder read back are 1.0 or 0.0,
        // so the receiver sets them from the type alone.
        TestGame.force(host, type);
        return wabclient.forcedType + " " + wabclient.forcedRain + " " + wabclient.forcedThunder
                + (wabclient.active() ? " active" : "")
                + (wabclient.forceRain() ? " rain" : "")
                + (wabclient.forceSnow() ? " snow" : "")
                + (wabclient.forceThunder() ? " thunder" : "")
                + (wabclient.forceSandstorm() ? " sandstorm" : "")
                + (wabclient.forceHarshSunlight() ? " sun" : "")
                + (wabclient.forceAnyPrecipitationLikeWeather() ? " precipitation" : "")
                + (wabclient.forceClearSkyLikeWeather() ? " clear" : "");
    }

    @Test
    void eachPayloadTypeSetsTheForcedWeatherAsTheReceiversSwitchSays() {
        Host host = new Host();
        assertEquals("1 1.0 0.0 active rain precipitation", stateAfter(host, 1));
        assertEquals("2 1.0 0.0 active snow precipitation", stateAfter(host, 2));
        assertEquals("3 1.0 1.0 active rain thunder precipitation", stateAfter(host, 3));
        assertEquals("4 1.0 0.0 active sandstorm precipitation", stateAfter(host, 4));
        assertEquals("5 0.0 0.0 active sun clear", stateAfter(host, 5));
        // Type 0 is the reset: the override is not active, yet the weather still counts as
        // clear-sky.
        assertEquals("0 0.0 0.0 clear", stateAfter(host, 0));
        // An unknown type stays active with both strengths at 0.0 and no weather query true.
        assertEquals("9 0.0 0.0 active", stateAfter(host, 9));
    }
}
