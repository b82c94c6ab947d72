package wab.modid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Host;
import wab.modid.BattleAccurateWeather.WeatherOverridePayload;

/** Drives the mod through the stand-in host: ticks, payloads, and mixin handlers called as the Mixin runtime calls them. */
final class TestGame {
    private TestGame() {}

    static void ticks(Host host, int count) {
        for (int i = 0; i < count; i++) host.tick();
    }

    static void say(Host host, String showdownLine) {
        host.battle.getShowdownMessages().add(showdownLine);
        host.tick();
    }

    static String setWeather(String weather) {
        return ">eval battle.field.setWeather('" + weather + "','debug'); battle.field.weatherState.duration = 99999";
    }

    /** Sends an override through the stand-in networking to the battler, whose client is the local one. */
    static void force(Host host, int type) {
        ServerPlayNetworking.send(host.players.get(0), new WeatherOverridePayload(type, 0.5f, 0.5f));
    }

    static List<WeatherOverridePayload> sentTo(class_3222 player) {
        return ServerPlayNetworking.SENT.stream().filter(s -> s.player() == player)
                .map(s -> (WeatherOverridePayload) s.payload()).toList();
    }

    /** Calls a private handler by name; a static one ignores the target. */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            m.setAccessible(true);
            try {
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls an injector that takes a CallbackInfoReturnable last, and hands that back to be read. */
    static CallbackInfoReturnable<Object> returnable(Object mixin, String handler, Object... args) throws Exception {
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>(handler, true);
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = cir;
        call(mixin, handler, all);
        return cir;
    }
}
