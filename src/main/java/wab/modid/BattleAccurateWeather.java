/*
 * Follows each Cobblemon battle from start to end and keeps the players near it supplied with a
 * weather-override payload that matches the battle's weather. When a battle starts, the listener
 * records its players, sets snow, sand and savannah flags from the first player's biome, and picks
 * an initial visual from the world's current state. On every server tick, tick() reads the
 * Showdown messages that arrived since the stored index and turns "|-weather|" lines into a
 * VisualPrecip. It then finds the players in the same world who are within the configured squared
 * radius of any participant, sends each of them the override, and resets those who have left. When
 * a battle reports that it has ended, its bubble is cleared and every map entry for it is removed.
 */
package wab.modid;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public class BattleAccurateWeather implements ModInitializer {

    /**
     * The CODEC writes and reads type, rain and thunder in that order and rebuilds the record
     * through the canonical constructor, so the field order on both sides must stay aligned.
     */
    public record WeatherOverridePayload(
            int type,
            float rain,
            float thunder
    ) implements class_8710 {
        public static final class_8710.class_9154<WeatherOverridePayload> ID =
                new class_8710.class_9154<>(
                        class_2960.method_60655("weatheraccuratebattles", "baw_override")
                );
        public static final class_9139<class_2540, WeatherOverridePayload> CODEC =
                class_9139.method_56436(
                        class_9135.field_49675, WeatherOverridePayload::type,
                        class_9135.field_48552, WeatherOverridePayload::rain,
                        class_9135.field_48552, WeatherOverridePayload::thunder,
                        WeatherOverridePayload::new
                );
        /**
         * Returns the same ID that onInitialize registers CODEC under for server-to-client play.
         */
        @Override public class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * applyBubblePackets maps each value to an explicit payload type code instead of using its
     * ordinal, so a new value needs its own switch case there or it is sent as type 0.
     */
    private enum VisualPrecip { NONE, RAIN, SNOW, THUNDER_RAIN, SANDSTORM, HARSH_SUNLIGHT }

    /**
     * All of these maps are keyed by battle UUID. They are filled in the BATTLE_STARTED_POST
     * listener and removed together in clearBattle.
     */
    private final Map<UUID, PokemonBattle>   activeBattles = new ConcurrentHashMap<>();
    /**
     * Number of Showdown messages already handled for each battle, so each tick reads only the
     * messages added since.
     */
    private final Map<UUID, Integer>         showdownIndex = new ConcurrentHashMap<>();
    /**
     * Participant UUIDs. They anchor the bubble and are what isWeatherOverriddenAwayFromSnow
     * searches.
     */
    private final Map<UUID, Set<UUID>>       battlePlayers = new ConcurrentHashMap<>();
    /**
     * Players who were sent an override on the last tick, kept so that anyone who leaves the
     * radius can be reset to type 0.
     */
    private final Map<UUID, Set<UUID>>       battleBubblePlayers = new ConcurrentHashMap<>();
    private final Map<UUID, VisualPrecip>    battleVisual = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean>         biomeHasSnow = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean>         biomeHasSand = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean>         biomeHasSavannah = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean>         visualLocked = new ConcurrentHashMap<>();

    // Returns true if the battle this player is in shows weather other than snow.
    public static boolean isWeatherOverriddenAwayFromSnow(UUID playerUuid) {
        // Before onInitialize has run there is no state, so the answer is false. The first battle
        // whose participant set holds the player decides the result. For example, RAIN gives true,
        // SNOW gives false, and NONE gives true only when the battle's biome was not flagged as
        // snowy.
        if (INSTANCE == null) return false;
        for (Map.Entry<UUID, Set<UUID>> entry : INSTANCE.battlePlayers.entrySet()) {
            if (entry.getValue().contains(playerUuid)) {
                UUID battleId = entry.getKey();
                VisualPrecip visual = INSTANCE.battleVisual.getOrDefault(battleId, VisualPrecip.NONE);
                // Returns true if visual is overriding away from snow
                if (visual != VisualPrecip.NONE && visual != VisualPrecip.SNOW) return true;
                if (visual == VisualPrecip.NONE && !INSTANCE.biomeHasSnow.getOrDefault(battleId, false)) return true;
                return false;
            }
        }
        return false;
    }
    /**
     * Set once in onInitialize so that the static query above can reach the per-battle maps.
     */
    private static BattleAccurateWeather INSTANCE = null;

    @Override
    public void onInitialize() {
        INSTANCE = this;
        wabconfig.get();
        // The payload type has to be registered before sendOverride can send it.
        PayloadTypeRegistry.playS2C().register(
                WeatherOverridePayload.ID, WeatherOverridePayload.CODEC);

        CobblemonEvents.BATTLE_STARTED_POST.subscribe(event -> {
            PokemonBattle battle = event.getBattle();
            UUID id = battle.getBattleId();
            activeBattles.put(id, battle);
            // Starting at index 0 means the first tick scans every message the battle already
            // holds.
            showdownIndex.put(id, 0);

            Set<UUID> ids = new HashSet<>();
            for (class_3222 p : battle.getPlayers()) {
                // Null players are skipped, so the set may be smaller than getPlayers().
                if (p != null) ids.add(p.method_5667());
            }
            battlePlayers.put(id, ids);
            battleBubblePlayers.put(id, new HashSet<>());
            visualLocked.put(id, false);

            class_3218 world = battleWorld(battle);
            boolean snowBiome = false;
            boolean sandBiome = false;
            boolean savannahBiome = false;
            VisualPrecip initialVisual = VisualPrecip.NONE;

            // The biome is sampled only at the first player's block position. With no world or no
            // first player, all flags stay false and the visual stays NONE.
            if (world != null && !battle.getPlayers().isEmpty()
                    && battle.getPlayers().get(0) != null) {
                class_3222 firstPlayer = battle.getPlayers().get(0);
                class_2338 pos = firstPlayer.method_24515();
                class_6880<class_1959> biomeEntry = world.method_23753(pos);
                class_1959 biome = biomeEntry.comp_349();

                // The path of the biome's registry key becomes "" when the entry has no key, and
                // then every substring check below fails.
                String biomePath = biomeEntry
                        .method_40230()
                        .map(key -> key.method_29177().method_12832())
                        .orElse("");

                snowBiome = biome.method_48163() && biome.method_8712() <= 0.15f;
                savannahBiome = biomePath.contains("savanna");

                // These are substring matches, so a path such as "snowy_beach" sets sandBiome and
                // may set snowBiome as well. In getAmbientVisualFor the sand check comes first, so
                // such a biome gets SANDSTORM when it is precipitating.
                sandBiome =
                        biomePath.contains("desert") || biomePath.contains("badlands")
                                || biomePath.contains("mesa") || biomePath.contains("beach");
                initialVisual = getAmbientVisualFor(world, snowBiome, sandBiome, savannahBiome);
            }

            battleVisual.put(id, initialVisual);
            biomeHasSnow.put(id, snowBiome);
            biomeHasSand.put(id, sandBiome);
            biomeHasSavannah.put(id, savannahBiome);
        });

        ServerTickEvents.END_SERVER_TICK.register(this::tick);
    }

    // ── Per-tick ──────────────────────────────────────────────────────────────

    private void tick(MinecraftServer server) {
        // The iterators of ConcurrentHashMap tolerate the removals that clearBattle makes during
        // this loop.
        for (Map.Entry<UUID, PokemonBattle> entry : activeBattles.entrySet()) {
            UUID         battleId = entry.getKey();
            PokemonBattle battle  = entry.getValue();

            // An ended battle is cleared without reading the messages it has not yet processed.
            if (battle.getEnded()) {
                clearBattle(server, battleId, battle);
                continue;
            }

            processNewShowdownMessages(battle);
            applyBubblePackets(server, battleId, battle);
        }
    }

    // ── Battle ended ──────────────────────────────────────────────────────────

    private void clearBattle(MinecraftServer server, UUID battleId, PokemonBattle battle) {
        // clearBubble must run before battleBubblePlayers is removed, because it reads that set to
        // know whom to reset.
        clearBubble(server, battleId, battle);
        activeBattles.remove(battleId);
        showdownIndex.remove(battleId);
        battlePlayers.remove(battleId);
        battleBubblePlayers.remove(battleId);
        battleVisual.remove(battleId);
        biomeHasSnow.remove(battleId);
        biomeHasSand.remove(battleId);
        biomeHasSavannah.remove(battleId);
        visualLocked.remove(battleId);
    }

    // ── Showdown |-weather| parsing ───────────────────────────────────────────

    private void processNewShowdownMessages(PokemonBattle battle) {
        UUID battleId = battle.getBattleId();

        List<String> msgs = battle.getShowdownMessages();
        int i = showdownIndex.getOrDefault(battleId, 0);
        // If the message list has shrunk below the stored index, scanning restarts from 0 and
        // every message is handled again.
        if (i > msgs.size()) i = 0;

        for (; i < msgs.size(); i++) {
            String raw = msgs.get(i);
            if (raw == null) continue;

            // A single stored message can hold several protocol lines, so each line is checked on
            // its own.
            for (String line : raw.split("\n")) {
                if (line == null) continue;
                String trimmed = line.trim();
                String lower = trimmed.toLowerCase();
                // The prefix match is case-insensitive, because lower is used for every tag check.
                if (!lower.startsWith("|-weather|")) continue;

                boolean isSnowyBiome = biomeHasSnow.getOrDefault(battleId, false);
                boolean isSandBiome = biomeHasSand.getOrDefault(battleId, false);
                boolean isSavannahBiome = biomeHasSavannah.getOrDefault(battleId, false);
                VisualPrecip current = battleVisual.getOrDefault(battleId, VisualPrecip.NONE);

                class_3218 world = battleWorld(battle);

                // Weather ended by an effect: fall back to the ambient world weather.
                if (lower.startsWith("|-weather|none")) {
                    // A "none" line without a [from] tag is skipped and leaves the visual
                    // unchanged. With the tag, the visual falls back to the ambient weather, or to
                    // NONE when there is no world.
                    if (lower.contains("[from]")) {
                        if (world != null) {
                            battleVisual.put(
                                    battleId,
                                    getAmbientVisualFor(world, isSnowyBiome, isSandBiome, isSavannahBiome)
                            );
                        } else {
                            battleVisual.put(battleId, VisualPrecip.NONE);
                        }
                    }
                    continue;
                }

                // Upkeep messages are ignored.
                if (lower.contains("[upkeep]")) {
                    continue;
                }

                // Lines with a [from] tag set the visual by type. Rain and snow lines without one only
                // fill in a visual of NONE, and other types without one are mapped the same way.
                    // Example: "|-weather|SunnyDay|[from] ability: Drought" splits to "",
                    // "-weather", "SunnyDay", ... The leading empty string puts the type at index
                    // 2.
                    String[] parts = trimmed.split("\\|");
                    if (parts.length >= 3) {
                        // norm lowercases the type and strips everything except letters and
                        // digits, so "RainDance" becomes "raindance".
                        String t = norm(parts[2]);
                        boolean hasFromTag = lower.contains("[from]");
                        // Without a [from] tag, snow or hail sets SNOW only if the visual is NONE
                        // and the biome is snowy, and rain only fills a NONE visual. For example,
                        // an untagged rain line in a precipitating desert gives SANDSTORM through
                        // the ambient lookup.
                        if (!hasFromTag) {
                            if (t.equals("snow") || t.equals("hail")) {
                                if (current == VisualPrecip.NONE && isSnowyBiome) {
                                    battleVisual.put(battleId, VisualPrecip.SNOW);
                                }
                                continue;
                            }
                            if (t.equals("rain") || t.equals("raindance") || t.equals("drizzle")) {
                                if (current == VisualPrecip.NONE) {
                                    if (world != null) {
                                        battleVisual.put(
                                                battleId,
                                                getAmbientVisualFor(world, isSnowyBiome, isSandBiome, isSavannahBiome)
                                        );
                                    } else {
                                        if (isSnowyBiome) battleVisual.put(battleId, VisualPrecip.SNOW);
                                        else battleVisual.put(battleId, VisualPrecip.RAIN);
                                    }
                                }
                                continue;
                            }
                        }

                        // Tagged lines of any type, and untagged types other than snow, hail and
                        // rain, reach these mappings. Types that match none of them leave the
                        // visual unchanged.
                        if (t.equals("primordialsea")) {
                            battleVisual.put(battleId, VisualPrecip.THUNDER_RAIN);
                            continue;
                        }

                        if (t.equals("raindance") || t.equals("rain") || t.equals("maxgeyser") || t.equals("drizzle")) {
                            battleVisual.put(battleId, VisualPrecip.RAIN);
                            continue;
                        }

                        if (t.equals("snow") || t.equals("hail")
                                || t.equals("snowscape") || t.equals("maxhailstorm")
                                || t.equals("chillyreception")) {
                            battleVisual.put(battleId, VisualPrecip.SNOW);
                            continue;
                        }

                        if (t.equals("sandstorm") || t.equals("maxrockfall")
                                || t.equals("sandstream") || t.equals("sandspit")) {
                            battleVisual.put(battleId, VisualPrecip.SANDSTORM);
                            continue;
                        }

                        if (t.equals("sunnyday") || t.equals("desolateland")
                                || t.equals("maxflare") || t.equals("drought") || t.equals("orichalcumpulse")) {
                            battleVisual.put(battleId, VisualPrecip.HARSH_SUNLIGHT);
                            continue;
                        }
                    }
            }
        }

        // The index moves to the current size so that the next tick starts after the messages just
        // read.
        showdownIndex.put(battleId, msgs.size());
    }
    // ── Bubble ────────────────────────────────────────────────────────────────

    private void applyBubblePackets(MinecraftServer server, UUID battleId, PokemonBattle battle) {
        class_3218 world = battleWorld(battle);
        // Without a world, no packets are sent and the stored bubble set keeps its old contents.
        if (world == null) return;

        VisualPrecip visual = battleVisual.getOrDefault(battleId, VisualPrecip.NONE);

        Set<UUID> participants = battlePlayers.getOrDefault(battleId, Set.of());
        List<class_3222> anchors = new ArrayList<>();
        for (UUID pid : participants) {
            class_3222 p = server.method_3760().method_14602(pid);
            // Only participants who are online and in the battle's world act as anchors. If there
            // are none, nothing is sent this tick.
            if (p != null && p.method_51469() == world) anchors.add(p);
        }
        if (anchors.isEmpty()) return;

        // The value is compared directly with method_5858, so the config holds a squared radius:
        // for example 1024 for a radius of 32.
        double radiusSq = wabconfig.get().bubble_radius_sq();
        Set<UUID> bubbleNow = new HashSet<>();
        // Candidates come from every player in the battle world, and the participants themselves
        // match at distance 0.
        for (class_3222 candidate : world.method_18456()) {
            boolean close = false;
            for (class_3222 anchor : anchors) {
                if (candidate.method_5858(anchor) <= radiusSq) {
                    close = true;
                    break;
                }
            }
            if (close) bubbleNow.add(candidate.method_5667());
        }

        // Anyone who was in last tick's bubble but not in this one gets type 0 with zero
        // strengths.
        Set<UUID> bubblePrev = battleBubblePlayers.getOrDefault(battleId, new HashSet<>());
        for (UUID pid : bubblePrev) {
            if (!bubbleNow.contains(pid)) {
                class_3222 p = server.method_3760().method_14602(pid);
                if (p != null) sendOverride(p, 0, 0.0f, 0.0f);
            }
        }

        int type = switch (visual) {
            case RAIN -> 1;
            case SNOW -> 2;
            case THUNDER_RAIN -> 3;
            case SANDSTORM -> 4;
            case HARSH_SUNLIGHT -> 5;
            default -> 0;
        };

        // The override is sent every tick to every player in the bubble, not only when the visual
        // changes.
        for (UUID pid : bubbleNow) {
            class_3222 p = server.method_3760().method_14602(pid);
            if (p == null || p.method_51469() != world) continue;
            if (type == 0) {
                sendOverride(p, 0, 0.0f, 0.0f);
            } else if (type == 1) {
                sendOverride(p, 1, 1.0f, 0.0f);
            } else if (type == 2) {
                sendOverride(p, 2, 1.0f, 0.0f);
            } else if (type == 3) {
                sendOverride(p, 3, 1.0f, 1.0f);
            } else if (type == 4) {
                sendOverride(p, 4, 1.0f, 0.0f);
            } else if (type == 5) {
                // Harsh sunlight sends zero rain and zero thunder, so the receiver has only the
                // type code to tell it apart from type 0.
                sendOverride(p, 5, 0.0f, 0.0f);
            }
        }

        // This tick's set replaces the previous one and becomes next tick's bubblePrev.
        battleBubblePlayers.put(battleId, bubbleNow);
    }

    private void clearBubble(MinecraftServer server, UUID battleId, PokemonBattle battle) {
        class_3218 world = battleWorld(battle);
        // When the world cannot be resolved, no reset packets go out, although clearBattle still
        // drops the battle.
        if (world == null) return;

        Set<UUID> bubble = battleBubblePlayers.getOrDefault(battleId, Set.of());
        for (UUID pid : bubble) {
            class_3222 p = server.method_3760().method_14602(pid);
            if (p != null && p.method_51469() == world) {
                sendOverride(p, 0, 0.0f, 0.0f);
            }
        }
        // The set is emptied here and then removed entirely by clearBattle.
        battleBubblePlayers.put(battleId, new HashSet<>());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static VisualPrecip getAmbientVisualFor(class_3218 world, boolean snowBiome, boolean sandBiome,
                                                    boolean savannahBiome) {
        // Either call counts as precipitation. method_8546 alone then decides between THUNDER_RAIN
        // and RAIN at the end.
        boolean precipitating = world.method_8419() || world.method_8546();
        // The time wraps at 24000, so 26000 becomes 2000 and counts as full daytime, while 11000
        // does not.
        long timeOfDay = world.method_8532() % 24000;
        boolean isFullDaytime = timeOfDay >= 2000 && timeOfDay <= 10000;

        // The checks run in the order savannah, sand, snow, so a path that matches both savannah
        // and sand is treated as savannah.
        if (savannahBiome) {
            if (precipitating) return VisualPrecip.NONE;
            return isFullDaytime ? VisualPrecip.HARSH_SUNLIGHT : VisualPrecip.NONE;
        }

        if (sandBiome) {
            return precipitating ? VisualPrecip.SANDSTORM : VisualPrecip.NONE;
        }

        if (!precipitating) return VisualPrecip.NONE;

        if (snowBiome) return VisualPrecip.SNOW;
        return world.method_8546() ? VisualPrecip.THUNDER_RAIN : VisualPrecip.RAIN;
    }

    // Payload type: 0=clear/none, 1=rain, 2=snow, 3=thunder, 4=sandstorm, 5=harsh sunlight

    private static void sendOverride(class_3222 p, int type, float rain, float thunder) {
        // Both strengths pass through clamp01. The callers in this file pass only 0 or 1, so
        // clamping leaves them as they are.
        ServerPlayNetworking.send(p, new WeatherOverridePayload(
                type, clamp01(rain), clamp01(thunder)
        ));
    }

    /**
     * A NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float v) {
        if (v < 0.0f) return 0.0f;
        return v > 1.0f ? 1.0f : v;
    }

    /**
     * The battle's world is taken from its first player. It is null when the list is null or
     * empty, or when that first player is null.
     */
    private static class_3218 battleWorld(PokemonBattle battle) {
        List<class_3222> players = battle.getPlayers();
        if (players == null || players.isEmpty() || players.get(0) == null) return null;
        return players.get(0).method_51469();
    }

    /**
     * Null becomes "". For example, "Primordial Sea" becomes "primordialsea".
     */
    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }
}
