/*
 * Holds static registries keyed by battle UUID that are shared across the process: whether a
 * battle's weather is locked, which battle controls a server world, and which battle controls a
 * player. All three maps are ConcurrentHashMaps. Every method ignores null ids, so setters and
 * clearers do nothing and queries return false. Clearing a controller removes the entry only when
 * it still names the given battle, so a battle that finishes does not clear a controller
 * registered by another battle.
 */
package wab.modid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

public final class WeatherAuthority {

    private WeatherAuthority() {
        // no instances
    }

    // --- world-level control (per ServerWorld) ---

    // Which battle currently controls the WORLD's weather?
    private static final Map<class_3218, UUID> worldController = new ConcurrentHashMap<>();
    // Which battle currently controls this PLAYER's weather world?
    private static final Map<UUID, UUID> playerController = new ConcurrentHashMap<>();
    /**
     * Only true is ever stored. A missing key means unlocked, so clearing removes the key rather
     * than storing false.
     */
    private static final Map<UUID, Boolean> battleLocked = new ConcurrentHashMap<>();

    public static void setBattleLocked(UUID battleId) {
        if (battleId == null) return;
        battleLocked.put(battleId, true);
    }

    public static void clearBattleLocked(UUID battleId) {
        if (battleId == null) return;
        battleLocked.remove(battleId);
    }

    public static boolean isBattleLocked(UUID battleId) {
        if (battleId == null) return false;
        return Boolean.TRUE.equals(battleLocked.get(battleId));
    }


    /**
     * Overwrites any existing entry, so the last battle to call becomes the world's controller.
     */
    public static void setWorldController(class_3218 world, UUID battleId) {
        if (world == null || battleId == null) return;
        worldController.put(world, battleId);
    }

    public static void clearWorldController(class_3218 world, UUID battleId) {
        if (world == null || battleId == null) return;
        UUID cur = worldController.get(world);
        // If a different battle is now registered, the entry is left alone.
        if (battleId.equals(cur)) {
            worldController.remove(world);
        }
    }

    /**
     * True if this battle is the registered controller of this server world.
     */
    public static boolean isWorldControlledBy(class_3218 world, UUID battleId) {
        if (world == null || battleId == null) return false;
        // A world with no controller yields null, which equals() treats as false.
        return battleId.equals(worldController.get(world));
    }

    // --- player-level control (per player) ---

    public static void setPlayerController(UUID playerId, UUID battleId) {
        if (playerId == null || battleId == null) return;
        playerController.put(playerId, battleId);
    }

    public static void clearPlayerController(UUID playerId, UUID battleId) {
        if (playerId == null || battleId == null) return;
        UUID cur = playerController.get(playerId);
        // The same ownership check as the world clear: only the battle currently registered for
        // this player is removed.
        if (battleId.equals(cur)) {
            playerController.remove(playerId);
        }
    }

    /**
     * True if this battle is the registered controller for this player.
     */
    public static boolean isPlayerControlledBy(UUID playerId, UUID battleId) {
        if (playerId == null || battleId == null) return false;
        return battleId.equals(playerController.get(playerId));
    }
}
