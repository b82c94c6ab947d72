// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec, decodes it and
// hands it to the client when the player is the local client's player. Every send is kept for the host to read.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    public record Sent(class_3222 player, class_8710 payload) {}

    public static final List<Sent> SENT = new ArrayList<>();

    private ServerPlayNetworking() {}

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>)
                PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        Objects.requireNonNull(codec, () -> "no codec registered for " + payload.method_56479().id());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        class_8710 received = codec.decode(buf);
        SENT.add(new Sent(player, payload));

        class_746 local = class_310.method_1551().field_1724;
        if (local != null && local.method_5667().equals(player.method_5667())) {
            ClientPlayNetworking.receive(received);
        }
    }
}
