// Stand-in for Cobblemon's CobblemonEvents: the battle-started event.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Unlike Cobblemon's, holds only this one event.
 */
public final class CobblemonEvents {
    private CobblemonEvents() {}

    public static final EventObservable<BattleStartedPostEvent> BATTLE_STARTED_POST = new EventObservable<>();
}
