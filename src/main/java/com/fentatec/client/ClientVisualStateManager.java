/*
 * Tracks, on the client, which visual state to draw for each player and sends the local player's
 * own choice to the server. Sync payloads fill or prune a UUID-keyed map and mark the server as
 * taking part in syncing, while join and disconnect reset the map. Renderers call forEntity, which
 * uses synced states only once the server has shown sync support and otherwise falls back to the
 * local GlowConfig state.
 */
package com.fentatec.client;

import com.fentatec.network.SyncVisualStatePayload;
import com.fentatec.network.UpdateVisualStatePayload;
import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualState;
import com.fentatec.visual.VisualSurface;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ClientVisualStateManager {
    private static final Map<UUID, VisualState> SYNCED_STATES = new HashMap<>();
    /**
     * Set on join from whether the update channel is sendable, forced true by any received sync
     * payload, and reset on disconnect.
     */
    private static boolean serverSyncAvailable;

    private ClientVisualStateManager() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(SyncVisualStatePayload.TYPE, (payload, context) -> {
            // Any sync payload proves the server takes part, even if the check at join reported
            // otherwise.
            serverSyncAvailable = true;
            if (payload.present()) SYNCED_STATES.put(payload.playerId(), payload.state());
            else SYNCED_STATES.remove(payload.playerId());
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Cleared before sending, so sendLocalState puts the local player's own entry back at
            // once.
            SYNCED_STATES.clear();
            // Send the local choice once per join so the server knows it.
            serverSyncAvailable = ClientPlayNetworking.canSend(UpdateVisualStatePayload.TYPE);
            sendLocalState();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SYNCED_STATES.clear();
            serverSyncAvailable = false;
        });
    }

    public static SurfaceState forEntity(class_1309 entity, VisualSurface surface) {
        return stateForEntity(entity).surface(surface);
    }

    public static void sendLocalState() {
        VisualState state = GlowConfig.state();
        class_310 client = class_310.method_1551();
        // The local entry is updated right away, so rendering shows the change before any server
        // echo; this step is skipped when there is no local player.
        if (client.field_1724 != null) SYNCED_STATES.put(client.field_1724.method_5667(), state);
        if (ClientPlayNetworking.canSend(UpdateVisualStatePayload.TYPE)) {
            ClientPlayNetworking.send(new UpdateVisualStatePayload(state));
        }
    }

    private static VisualState stateForEntity(class_1309 entity) {
        VisualState localState = GlowConfig.state();
        class_310 client = class_310.method_1551();
        // Non-player entities, the case of no local player, and servers without sync all use the
        // local config state.
        if (!(entity instanceof class_1657) || client.field_1724 == null || !serverSyncAvailable) return localState;

        // Synced states win; unsynced players fall back to the local state for oneself and disabled for others.
        VisualState fallback = entity.method_5667().equals(client.field_1724.method_5667()) ? localState : VisualState.DISABLED;
        return SYNCED_STATES.getOrDefault(entity.method_5667(), fallback);
    }
}
