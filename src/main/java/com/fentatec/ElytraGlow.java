/*
 * Keeps a server-wide map from player UUID to VisualState and keeps connected clients in step with
 * it. Clients push their own state through the update payload, commands push states through
 * setState, and each accepted change is sent as a sync payload to every player whose connection
 * can receive that payload. A joining player gets one sync payload per stored entry. A
 * disconnecting player's entry is dropped and announced as removed, and the map is emptied when
 * the server stops. Both payload types are registered before the receiver and connection hooks
 * that use them.
 */
package com.fentatec;

import com.fentatec.network.SyncVisualStatePayload;
import com.fentatec.network.UpdateVisualStatePayload;
import com.fentatec.visual.VisualState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ElytraGlow implements ModInitializer {
    /**
     * Holds only players that have sent a state or been given one by a command; players with no
     * entry read as VisualState.DEFAULT through stateFor.
     */
    private static final Map<UUID, VisualState> PLAYER_STATES = new HashMap<>();

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playC2S().register(UpdateVisualStatePayload.TYPE, UpdateVisualStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncVisualStatePayload.TYPE, SyncVisualStatePayload.CODEC);

        ElytraLuminaServerCommands.initialize();

        ServerPlayNetworking.registerGlobalReceiver(UpdateVisualStatePayload.TYPE, (payload, context) ->
                setState(context.server(), context.player().method_5667(), payload.state()));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 joiningPlayer = handler.field_14140;
            // Clients that cannot receive the sync payload are skipped entirely, so they get no
            // replay of the stored states.
            if (!ServerPlayNetworking.canSend(joiningPlayer, SyncVisualStatePayload.TYPE)) return;
            PLAYER_STATES.forEach((playerId, state) ->
                    ServerPlayNetworking.send(joiningPlayer, SyncVisualStatePayload.present(playerId, state)));
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID playerId = handler.field_14140.method_5667();
            // A removal is broadcast only when an entry existed, so players who never had a state
            // cause no packet.
            if (PLAYER_STATES.remove(playerId) != null) {
                broadcast(server, SyncVisualStatePayload.removed(playerId));
            }
        });

        // The map is static, so clearing it here stops states from one server run carrying into
        // the next run in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> PLAYER_STATES.clear());
    }

    private static void broadcast(MinecraftServer server, SyncVisualStatePayload payload) {
        // Each recipient is checked on its own, so players without the sync channel are left out
        // without error.
        for (class_3222 player : PlayerLookup.all(server)) {
            if (ServerPlayNetworking.canSend(player, SyncVisualStatePayload.TYPE)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    static VisualState stateFor(class_3222 player) {
        // A missing entry yields VisualState.DEFAULT without storing it.
        return PLAYER_STATES.getOrDefault(player.method_5667(), VisualState.DEFAULT);
    }

    static void setState(MinecraftServer server, UUID playerId, VisualState state) {
        // The new value is stored even when it is equal to the old one. A first entry has previous
        // null, which equals reports as different, so a first state is always broadcast.
        VisualState previous = PLAYER_STATES.put(playerId, state);
        if (state.equals(previous)) return; // Avoid a broadcast when the effective state did not change.
        broadcast(server, SyncVisualStatePayload.present(playerId, state));
    }
}
