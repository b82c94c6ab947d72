// Stand-in for Cobblemon's PokemonBattle: its players, the Showdown messages the host appends, the Showdown
// actions written to it, and whether it has ended.
package com.cobblemon.mod.common.api.battles.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final List<class_3222> players;
    private final List<String> showdownMessages = new ArrayList<>();
    private final List<String> showdownActions = new ArrayList<>();
    private boolean ended;

    public PokemonBattle(List<class_3222> players) {
        this.players = players;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public boolean getEnded() {
        return ended;
    }

    public void end() {
        ended = true;
    }

    public List<class_3222> getPlayers() {
        return players;
    }

    public List<String> getShowdownMessages() {
        return showdownMessages;
    }

    public void writeShowdownAction(String action) {
        showdownActions.add(action);
    }

    public List<String> getShowdownActions() {
        return showdownActions;
    }
}
