// Stand-in host: plays Fabric Loader's and the game's part so the mod runs outside Minecraft. It creates the
// entrypoints that fabric.mod.json names, sets up a server world and the matching client world, starts a Cobblemon
// battle, then runs one server and one client tick a line of Showdown input. It weaves no mixins.
package standin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Host {
    // The settings and their defaults; players lists the distances of further players from the battler.
    private static final String DEFAULTS = "biome=plains temperature=0.8 precipitation=true rain=false thunder=false"
            + " time=0 skylight=15 players=";

    private static boolean modLoaded;

    public final Map<String, String> settings = new LinkedHashMap<>();
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world;
    public final class_638 clientWorld;
    public final List<class_3222> players = new ArrayList<>();
    public final PokemonBattle battle;

    // Creates the mod's entrypoints once, as the game does at its start, then sets up the worlds and the battle.
    public Host(String... args) {
        loadMod();
        for (String arg : (DEFAULTS + " " + String.join(" ", args)).trim().split("\\s+")) {
            String[] pair = arg.split("=", 2);
            if (pair.length != 2 || !(" " + DEFAULTS).contains(" " + pair[0] + "=")) {
                throw new IllegalArgumentException("not a setting: " + arg + "; the settings and their defaults: " + DEFAULTS);
            }
            settings.put(pair[0], pair[1]);
        }
        class_2960 biomeId = class_2960.method_60655("minecraft", settings.get("biome"));
        class_1959 biome = new class_1959(Float.parseFloat(settings.get("temperature")), Boolean.parseBoolean(settings.get("precipitation")));
        class_6880<class_1959> entry = new class_6880<>(biome, new class_5321<>(biomeId));
        world = configure(new class_3218(entry));
        // The client world is built straight from the same biome entry and settings, where the
        // game would fill it from the server over the network.
        clientWorld = configure(new class_638(entry));

        players.add(new class_3222(UUID.randomUUID(), world, 0.0, 64.0, 0.0));
        for (String distance : settings.get("players").split(",")) {
            if (!distance.isBlank()) players.add(new class_3222(UUID.randomUUID(), world, Double.parseDouble(distance), 64.0, 0.0));
        }
        players.forEach(server.method_3760()::add);

        class_3222 battler = players.get(0);
        class_310 client = class_310.method_1551();
        client.field_1687 = clientWorld;
        // The client player gets the battler's UUID and position only here; in the game the server
        // keeps sending it updates, which this host does not.
        client.field_1724 = new class_746(battler.method_5667(), battler.method_23317(), battler.method_23318(), battler.method_23321());

        battle = new PokemonBattle(List.of(battler));
        CobblemonEvents.BATTLE_STARTED_POST.emit(new BattleStartedPostEvent(battle));
    }

    private static void loadMod() {
        if (modLoaded) return;
        modLoaded = true;
        RenderSystem.initRenderThread();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    private <W extends class_1937> W configure(W world) {
        world.raining = Boolean.parseBoolean(settings.get("rain"));
        world.thundering = Boolean.parseBoolean(settings.get("thunder"));
        world.timeOfDay = Long.parseLong(settings.get("time"));
        world.skyLight = Integer.parseInt(settings.get("skylight"));
        return world;
    }

    public void tick() {
        // Only the end-of-tick events run; the game also fires the start-of-tick server and client
        // events and ticks its server worlds and entities, which this host leaves out.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        clientWorld.method_8441(() -> true);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
    }

    public static void main(String[] args) throws IOException {
        Host host = new Host(args);
        System.out.println("world: " + host.settings);
        for (int i = 1; i < host.players.size(); i++) {
            System.out.printf("%s is %.1f blocks from the battler player1%n", host.name(host.players.get(i)),
                    Math.sqrt(host.players.get(i).method_5858(host.players.get(0))));
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int ticks = 0;
        int actionsShown = 0;
        for (String line; ; ) {
            line = in.readLine();
            if (line == null) host.battle.end();
            else if (!line.isEmpty()) host.battle.getShowdownMessages().add(line);
            host.tick();
            System.out.println("tick " + ++ticks + (line == null ? " (battle ended)" : ""));
            List<String> actions = host.battle.getShowdownActions();
            for (; actionsShown < actions.size(); actionsShown++) System.out.println("  battle <- " + actions.get(actionsShown));
            for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.SENT) {
                System.out.println("  sent to " + host.name(sent.player()) + ": " + sent.payload());
            }
            ClientPlayNetworking.RECEIVED.forEach(payload -> System.out.println("  client received: " + payload));
            for (Map.Entry<class_2394, Integer> spawned : host.clientWorld.particles.entrySet()) {
                System.out.println("  particles: " + class_7923.field_41180.getId(spawned.getKey()) + " x" + spawned.getValue());
            }
            ServerPlayNetworking.SENT.clear();
            ClientPlayNetworking.RECEIVED.clear();
            host.clientWorld.particles.clear();
            if (line == null) return;
        }
    }

    private String name(class_3222 player) {
        return "player" + (players.indexOf(player) + 1);
    }
}
