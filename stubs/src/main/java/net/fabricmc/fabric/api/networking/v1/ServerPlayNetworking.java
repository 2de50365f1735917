// Stand-in for Fabric API's ServerPlayNetworking: server receivers, and sending to one player's client.
// A packet for the local client runs its receivers; one for another player is printed, decoded.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** A client with the mod registered the same receivers as the local one; a vanilla client none. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.modded && ClientPlayNetworking.receives(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().carry(payload);
        if (player.local) ClientPlayNetworking.receive(received);
        else System.out.println("[packet to " + player.method_5820() + "] " + received);
    }

    /** Host side: whether the server registered a receiver for the type. */
    public static boolean receives(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Host side: a payload that arrived from a client runs the receiver of its type. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload, Context context) {
        ((PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479())).receive(payload, context);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
