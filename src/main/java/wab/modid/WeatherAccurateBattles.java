package wab.modid;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Syncs Minecraft weather into a Cobblemon battle (Showdown), EXCEPT when something forces/locks battle weather.
 *
 * Startup rule:
 * - Weather-setting Pokémon abilities are only scanned for until the startup window is resolved:
 *     drizzle/drought/sandstream/snowwarning/primordialsea/deltastream/etc.
 * - After the startup window ends:
 *     - If a weather-setting ability or a locking weather token was seen during startup -> lock.
 *     - Otherwise -> sync the current Minecraft weather into the battle.
 * - Weather caused by a move or ability outside the startup scan locks at any time.
 *
 * Shortly after battle start (once a couple of ticks have passed), ambient Minecraft weather
 * is synced into the battle once, unless the battle is already locked.
 */
public class WeatherAccurateBattles implements ModInitializer {

    // ---------------------------------------------------------------------
    // TIMING RULES
    // ---------------------------------------------------------------------
    private static final int STARTUP_SCAN_TICKS = 5;

    // Early ambient weather sync happens after this many startup ticks
    private static final int EARLY_AMBIENT_SYNC_TICKS = 2;

    // ---------------------------------------------------------------------
    // DAYTIME WINDOW FOR SAVANNA SUN
    // ---------------------------------------------------------------------
    private static final long DAYTIME_START = 2000L;
    /**
     * Savanna sun applies only when the time of day modulo 24000 is between 2000 and 10000. Both
     * ends of that window count as daytime.
     */
    private static final long DAYTIME_END = 10000L;

    /**
     * CLEAR also means "nothing to write". Callers record it but never pass it to
     * setBattleWeather.
     */
    private enum Wx {CLEAR, RAIN, SNOW, SAND, SUNNY}

    // Weather-setting abilities that, if seen during startup, lock the battle once startup ends.
    private static final Set<String> STARTUP_BLOCKING_WEATHER_ABILITIES = Set.of(
            // Core weather
            "drizzle", "drought", "sandstream", "snowwarning",
            // Primal weather
            "primordialsea", "desolateland",
            // Delta Stream / orichalcum pulse
            "deltastream", "orichalcumpulse"
    );

    // State
    private final Map<UUID, PokemonBattle> activeBattles = new ConcurrentHashMap<>();

    /**
     * What we believe the weather currently is for this battle, as taken from Minecraft.
     */
    private final Map<UUID, Wx> lastApplied = new ConcurrentHashMap<>();

    // Battle lock (local + global authority)
    private final Map<UUID, Boolean> locked = new ConcurrentHashMap<>();

    // Showdown scanning indices
    private final Map<UUID, Integer> startupIndex = new ConcurrentHashMap<>();
    /**
     * Each index is the number of messages its own scanner has already consumed. The two scanners
     * advance independently over the same Showdown message list.
     */
    private final Map<UUID, Integer> weatherIndex = new ConcurrentHashMap<>();

    // Startup control
    private final Map<UUID, Integer> startupLeft = new ConcurrentHashMap<>();
    /**
     * Once this is true, the ability scan stops and the countdown block in tick is skipped for the
     * rest of the battle.
     */
    private final Map<UUID, Boolean> startupResolved = new ConcurrentHashMap<>(); // true once we finish the startup gate
    /**
     * Only scanStartupBlockingAbilities sets this. It is read when startup resolves, and it also
     * cancels the early sync.
     */
    private final Map<UUID, Boolean> sawStartupBlockingAbility = new ConcurrentHashMap<>();

    // Set when a locking weather token appears before startup ends;
    // the battle is then locked as soon as startup resolves.
    // (We do NOT lock during startup window.)
    private final Map<UUID, Boolean> pendingLockAfterStartup = new ConcurrentHashMap<>();

    // Early ambient weather sync guard (runs at most once per battle)
    private final Map<UUID, Boolean> earlyAmbientSynced = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {

        // Every per-battle entry is overwritten here, so nothing left under this id carries into
        // the new battle.
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(event -> {
            PokemonBattle battle = event.getBattle();
            UUID id = battle.getBattleId();

            // Reset caches
            activeBattles.put(id, battle);

            // Allow early ambient sync to run for this battle
            earlyAmbientSynced.put(id, false);

            // The battle starts unlocked locally. The WeatherAuthority flag is not touched here,
            // so a lock already held there for this id still applies.
            locked.put(id, false);

            startupIndex.put(id, 0);
            weatherIndex.put(id, 0);

            // This counts down once per server tick. Startup resolves on the tick that finds it at
            // 0, which is the sixth tick after start.
            startupLeft.put(id, STARTUP_SCAN_TICKS);
            startupResolved.put(id, false);
            sawStartupBlockingAbility.put(id, false);
            pendingLockAfterStartup.put(id, false);

            // Only records the current Minecraft weather; nothing is written to the battle yet.
            primeFromMinecraft(battle);
        });

        // All scanning, locking and syncing is driven from this end-of-tick callback.
        ServerTickEvents.END_SERVER_TICK.register(this::tick);
    }

    // ---------------------------------------------------------------------
    // MAIN LOOP
    // ---------------------------------------------------------------------

    private void tick(MinecraftServer server) {

        // Iterating a ConcurrentHashMap tolerates cleanup removing entries during the loop.
        for (var entry : activeBattles.entrySet()) {
            UUID id = entry.getKey();
            PokemonBattle battle = entry.getValue();

            // An ended battle is dropped on the first tick that sees it. Its per-battle state and
            // global lock flag go with it.
            if (battle.getEnded()) {
                cleanup(id);
                continue;
            }

            // Resolve startup-only ability gate + weather-changing gate
            scanStartupBlockingAbilities(battle);
            // Order matters. Both scans run before the early sync and the countdown, so flags
            // raised by this tick's messages take effect in the same tick.
            updateLockFromShowdownWeatherChange(battle);
            earlySyncAmbientWeatherIfSafe(id, battle);

            // Startup window: count down, then decide whether to lock or sync Minecraft weather.
            if (!Boolean.TRUE.equals(locked.get(id)) && !WeatherAuthority.isBattleLocked(id)
                    && !Boolean.TRUE.equals(startupResolved.get(id))) {
                // A missing entry counts as 0, which resolves startup at once.
                int left = startupLeft.getOrDefault(id, 0);
                if (left > 0) {
                    startupLeft.put(id, left - 1);
                } else {
                    // Window ended: now resolve whether we lock.
                    startupResolved.put(id, true);

                    // A locking weather token appeared during startup: lock now.
                    if (Boolean.TRUE.equals(pendingLockAfterStartup.get(id))) {
                        // A pending token lock is checked before the ability flag. Both paths lock
                        // and skip the Minecraft sync.
                        locked.put(id, true);
                        WeatherAuthority.setBattleLocked(id);
                        // do NOT sync MC again — respect the blocker
                    } else if (Boolean.TRUE.equals(sawStartupBlockingAbility.get(id))) {
                        locked.put(id, true);
                        WeatherAuthority.setBattleLocked(id);
                        // do NOT sync MC again — respect the ability blocker
                    } else {
                        // With no player nothing is synced, but startup still counts as resolved.
                        class_3222 player = firstPlayer(battle);
                        if (player != null) {
                            class_3218 world = player.method_51469();
                            if (!WeatherAuthority.isWorldControlledBy(world, id)
                                    && !WeatherAuthority.isPlayerControlledBy(player.method_5667(), id)
                                    && !WeatherAuthority.isBattleLocked(id)) {
                                Wx now = mcWeatherAt(world, player.method_24515());
                                // CLEAR is recorded but not written, so the battle keeps whatever
                                // weather Showdown already has.
                                if (now != Wx.CLEAR) {
                                    setBattleWeather(battle, now);
                                }
                                lastApplied.put(id, now);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * This must mirror the puts in the BATTLE_STARTED_POST handler. Any map left out here keeps
     * entries for ended battles.
     */
    private void cleanup(UUID id) {
        activeBattles.remove(id);

        earlyAmbientSynced.remove(id);

        lastApplied.remove(id);
        locked.remove(id);
        // Only the lock flag is cleared. World and player controller entries are not released
        // here.
        WeatherAuthority.clearBattleLocked(id);

        startupIndex.remove(id);
        weatherIndex.remove(id);

        startupLeft.remove(id);
        startupResolved.remove(id);
        sawStartupBlockingAbility.remove(id);
        pendingLockAfterStartup.remove(id);
    }

    // ---------------------------------------------------------------------
    // PRIME
    // ---------------------------------------------------------------------

    private void primeFromMinecraft(PokemonBattle battle) {
        // With no player nothing is recorded, and lastApplied stays absent for this battle.
        class_3222 player = firstPlayer(battle);
        if (player == null) {
            return;
        }

        class_3218 world = player.method_51469();

        Wx wx = mcWeatherAt(world, player.method_24515());
        lastApplied.put(battle.getBattleId(), wx);
    }

    /**
     * Only the first player is used for position, world and controller checks.
     */
    private class_3222 firstPlayer(PokemonBattle battle) {
        List<class_3222> players = battle.getPlayers();
        if (players == null || players.isEmpty()) {
            return null;
        }
        return players.get(0);
    }

    // ---------------------------------------------------------------------
    // MC WEATHER MAPPING
    // ---------------------------------------------------------------------

    private static boolean isFullDaytime(class_3218 world) {
        // For example, a time of 26000 gives 2000, which is inside the window.
        long timeOfDay = world.method_8532() % 24000L;
        return timeOfDay >= DAYTIME_START && timeOfDay <= DAYTIME_END;
    }

    private Wx mcWeatherAt(class_3218 world, class_2338 pos) {
        // Below 5 on this light reading the result is CLEAR, whatever the biome or precipitation.
        if (world.method_8314(class_1944.field_9284, pos) < 5) {
            return Wx.CLEAR;
        }

        var biomeEntry = world.method_23753(pos);
        var biome = biomeEntry.comp_349();

        String biomePath = biomeEntry.method_40230()
                .map(key -> key.method_29177().method_12832())
                .orElse("");

        // Matching is by substring of the key path, so any path containing desert, badlands or
        // mesa counts as desert.
        boolean isDesert = biomePath.contains("desert") || biomePath.contains("badlands") || biomePath.contains("mesa");
        boolean isSavannah = biomePath.contains("savanna");

        // Either check on its own counts as precipitating.
        boolean precipitating = (world.method_8419() || world.method_8546());

        if (isDesert) {
            // Desert-like biomes never give rain or snow; precipitation there becomes SAND.
            return precipitating ? Wx.SAND : Wx.CLEAR;
        }

        if (isSavannah) {
            if (precipitating) {
                // In savanna, precipitation gives CLEAR rather than RAIN. Sun needs a dry sky and
                // full daytime.
                return Wx.CLEAR;
            }
            return isFullDaytime(world) ? Wx.SUNNY : Wx.CLEAR;
        }

        if (!precipitating) {
            return Wx.CLEAR;
        }

        var precip = biome.method_48162(pos);
        // Snow depends on the biome's precipitation type at this position. Any other precipitation
        // gives RAIN.
        if (precip == class_1959.class_1963.field_9383) {
            return Wx.SNOW;
        }

        return Wx.RAIN;
    }

    // ---------------------------------------------------------------------
    // ATTACHMENT
    // ---------------------------------------------------------------------

    private void setBattleWeather(PokemonBattle battle, Wx wx) {
        if (wx == Wx.RAIN) {
            // A duration of 99999 keeps the weather from running out in a normal battle. The
            // scanners skip lines containing 'debug', the source tag used here.
            battle.writeShowdownAction(">eval battle.field.setWeather('raindance','debug'); battle.field.weatherState.duration = 99999");
        } else if (wx == Wx.SNOW) {
            battle.writeShowdownAction(">eval battle.field.setWeather('snow','debug'); battle.field.weatherState.duration = 99999");
        } else if (wx == Wx.SAND) {
            battle.writeShowdownAction(">eval battle.field.setWeather('sandstorm','debug'); battle.field.weatherState.duration = 99999");
        } else if (wx == Wx.SUNNY) {
            battle.writeShowdownAction(">eval battle.field.setWeather('sunnyday','debug'); battle.field.weatherState.duration = 99999");
        } else {
            // Any other value, CLEAR included, clears the field weather.
            battle.writeShowdownAction(">eval battle.field.clearWeather()");
        }
    }

    // ---------------------------------------------------------------------
    // Early ambient weather sync WITHOUT permanent lock
    // ---------------------------------------------------------------------

    /**
     * Writes the current Minecraft weather into the battle once, a couple of ticks after battle start.
     *
     * Guards:
     * - never triggers if this battle is locked
     * - skipped if this battle already controls the world or the player
     * - waits until EARLY_AMBIENT_SYNC_TICKS startup ticks have passed
     * - runs at most once per battle
     * - never runs if a weather-setting Pokémon ability appeared during startup (drizzle/drought/etc)
     */
    private void earlySyncAmbientWeatherIfSafe(UUID id, PokemonBattle battle) {

        // already done
        if (Boolean.TRUE.equals(earlyAmbientSynced.get(id))) {
            return;
        }

        // Never fight locked battles
        if (Boolean.TRUE.equals(locked.get(id)) || WeatherAuthority.isBattleLocked(id)) {
            return;
        }

        // startupLeft counts down; if it's > (STARTUP - EARLY), it's too early
        int left = startupLeft.getOrDefault(id, 0);
        // With 5 and 2 the threshold is 3. On the first two ticks left is 5 and then 4, so the
        // sync runs on the third tick, before startup resolves on the sixth.
        if (left > STARTUP_SCAN_TICKS - EARLY_AMBIENT_SYNC_TICKS) {
            return; // wait until window
        }

        // If drizzle/drought/sandstream/etc appears in startup, respect that ONLY.
        if (Boolean.TRUE.equals(sawStartupBlockingAbility.get(id))) {
            // This is marked done rather than deferred. A pending token lock does not stop this
            // sync; only this flag does.
            earlyAmbientSynced.put(id, true);
            return;
        }

        class_3222 player = firstPlayer(battle);
        if (player == null) {
            // mark done so we don't keep checking
            earlyAmbientSynced.put(id, true);
            return;
        }

        class_3218 world = player.method_51469();

        // Skip if this battle already controls the world or player
        if (WeatherAuthority.isWorldControlledBy(world, id)
                || WeatherAuthority.isPlayerControlledBy(player.method_5667(), id)) {
            // Because this is marked done, the sync is not retried if that control is released
            // later.
            earlyAmbientSynced.put(id, true);
            return;
        }

        // Apply ambient weather now
        Wx now = mcWeatherAt(world, player.method_24515());

        // If we are clear, we don't need to write anything; but record it for continuity
        if (now != Wx.CLEAR) {
            setBattleWeather(battle, now);
        }

        // lastApplied is updated even when nothing was written.
        lastApplied.put(id, now);

        earlyAmbientSynced.put(id, true);
    }

    // ---------------------------------------------------------------------
    // STARTUP SCAN: drizzle/drought/etc -> lock once startup resolves
    // ---------------------------------------------------------------------
    private void scanStartupBlockingAbilities(PokemonBattle battle) {
        UUID id = battle.getBattleId();

        // Ability lines are only looked for until startup resolves. Later ones are ignored here.
        if (Boolean.TRUE.equals(startupResolved.get(id))) {
            return;
        }
        if (Boolean.TRUE.equals(sawStartupBlockingAbility.get(id))) {
            return;
        }

        List<String> msgs = battle.getShowdownMessages();

        int i = startupIndex.getOrDefault(id, 0);
        // If the stored index is past the end, the list is treated as new and scanning restarts
        // from the first message.
        if (i > msgs.size()) {
            i = 0;
        }

        boolean found = false;

        for (; i < msgs.size(); i++) {
            String raw = msgs.get(i);
            if (raw == null) continue;

            // IMPORTANT: scan ALL lines inside a multi-line message
            for (String line : raw.split("\n")) {
                if (line == null) continue;

                String trimmed = line.trim();
                String lower = trimmed.toLowerCase();
                // This skips the mod's own weather writes, which carry the 'debug' source.
                if (lower.contains("debug")) continue;

                // Case 1: weather line caused by an ability
                if (lower.startsWith("|-weather|") && lower.contains("[from] ability:")) {
                    // This reads the name after "[from] ability:". For example,
                    // "|-weather|RainDance|[from] ability: Drizzle" gives "Drizzle".
                    String ability = extractAbilityNameIfPresent(trimmed);
                    if (STARTUP_BLOCKING_WEATHER_ABILITIES.contains(norm(ability))) {
                        found = true;
                        break;
                    }
                }

                // Case 2: ability announcement line
                if (lower.startsWith("|-ability|")) {
                    // Any announced ability in the set counts, whether or not weather follows it.
                    String ability = extractAbilityFromAbilityLine(trimmed);
                    if (STARTUP_BLOCKING_WEATHER_ABILITIES.contains(norm(ability))) {
                        found = true;
                        break;
                    }
                }
            }

            if (found) break;
        }

        // The index jumps to the end even after an early break. That is harmless, because one hit
        // ends this scan for the battle.
        startupIndex.put(id, msgs.size());

        if (found) {
            // Locking waits for the countdown in tick to resolve.
            sawStartupBlockingAbility.put(id, true);
            // IMPORTANT: do NOT lock here.
        }
    }


    // ---------------------------------------------------------------------
    // Lock on weather from moves/abilities (always) or locking weather tokens (after startup)
    // ---------------------------------------------------------------------
    private static final Set<String> LOCKING_WEATHER_TOKENS = Set.of(
            // Rain
            "raindance", "primordialsea",

            // Hail / Snow
            "snow", "hail", "snowscape", "chillyreception", "maxhailstorm",

            // Sand / rockfall / geyser
            "sandstorm", "sandstream", "sandspit", "maxrockfall", "maxgeyser",

            // Generic rain
            "rain"
    );

    private void updateLockFromShowdownWeatherChange(PokemonBattle battle) {
        UUID id = battle.getBattleId();

        // Nothing to do once locked locally or globally; we do NOT unlock automatically.
        if (Boolean.TRUE.equals(locked.get(id)) || WeatherAuthority.isBattleLocked(id)) {
            return;
        }

        List<String> msgs = battle.getShowdownMessages();

        int i = weatherIndex.getOrDefault(id, 0);
        if (i > msgs.size()) {
            i = 0;
        }

        boolean startupDone = Boolean.TRUE.equals(startupResolved.get(id));

        for (; i < msgs.size(); i++) {

            String raw = msgs.get(i);
            if (raw == null) continue;

            // IMPORTANT: one Showdown message can contain multiple lines
            for (String line : raw.split("\n")) {
                if (line == null) continue;

                String trimmed = line.trim();
                String lower = trimmed.toLowerCase();

                if (!lower.startsWith("|-weather|")) continue;
                // This skips the mod's own 'debug'-sourced weather writes.
                if (lower.contains("debug")) continue;

                // Never treat upkeep / end-of-turn weather application as a trigger
                if (lower.contains("[upkeep]")) continue;
                // Weather ending never locks the battle.
                if (lower.startsWith("|-weather|none")) continue;

                // A move- or ability-sourced change locks at once, even inside the startup window.
                boolean fromMoveOrAbility = lower.contains("[from] move:") || lower.contains("[from] ability:");

                String token = extractWeatherToken(trimmed);

                // We only start counting weather-tokens AFTER startup ends.
                // But if it happens during startup, remember it and lock immediately after startup.
                if (!startupDone && LOCKING_WEATHER_TOKENS.contains(token)) {
                    // A bare token during startup is only remembered here. tick applies the lock
                    // when startup resolves.
                    pendingLockAfterStartup.put(id, true);
                }

                boolean shouldLock =
                        fromMoveOrAbility
                                || (startupDone && LOCKING_WEATHER_TOKENS.contains(token));

                if (shouldLock) {
                    locked.put(id, true);
                    WeatherAuthority.setBattleLocked(id);

                    // Stop scanning older messages
                    weatherIndex.put(id, msgs.size());
                    // Returning at the first lock leaves later lines unread, but the index has
                    // already moved past them.
                    return;
                }
            }
        }

        weatherIndex.put(id, msgs.size());
    }



    // ---------------------------------------------------------------------
    // PARSE HELPERS
    // ---------------------------------------------------------------------

    private static String extractWeatherToken(String trimmedLine) {
        // "|-weather|RainDance|..." splits into "", "-weather" and "RainDance", so index 2 holds
        // the weather, which normalizes to "raindance".
        String[] parts = trimmedLine.split("\\|");
        if (parts.length < 3) {
            return "";
        }
        return norm(parts[2]);
    }

    private static String extractAbilityFromAbilityLine(String trimmed) {
        // |-ability|p2a: Umbreon|Drizzle
        String[] parts = trimmed.split("\\|");
        // Index 3 is the ability, after the leading empty field, the tag and the Pokémon field.
        if (parts.length < 4) {
            return "";
        }
        return parts[3].trim();
    }

    private static String extractAbilityNameIfPresent(String fullLine) {
        String lower = fullLine.toLowerCase();
        int idx = lower.indexOf("[from] ability:");
        if (idx < 0) {
            return "";
        }
        // For example, "[from] ability: Drizzle|[of] p1a" gives "Drizzle".
        String after = fullLine.substring(idx + "[from] ability:".length()).trim();
        int pipe = after.indexOf('|');
        if (pipe >= 0) {
            after = after.substring(0, pipe).trim();
        }
        return after;
    }

    private static String norm(String s) {
        // This lowercases and drops everything except a-z and 0-9, so "Snow Warning" becomes
        // "snowwarning". Null becomes an empty result.
        return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }
}
