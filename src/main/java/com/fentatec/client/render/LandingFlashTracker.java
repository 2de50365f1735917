/*
 * Tracks players in the loaded client world and gives each a fading value for 700 ms after it goes
 * from not grounded to grounded. initialize registers tick on the client end-tick event. Each tick
 * compares every player's grounded flag with the one stored on the previous tick, stamps an expiry
 * time on a landing, and drops players who are no longer listed. intensity reads that expiry and
 * scales the time left into the range 0 to 1.
 */
package com.fentatec.client.render;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class LandingFlashTracker {
    /**
     * Flash length in the units returned by class_156.method_658. Both the expiry stamp and the
     * fade divisor use it.
     */
    private static final long FLASH_MILLIS = 700L;
    /**
     * Grounded flag per player from the previous tick. A landing is detected only against a stored
     * value.
     */
    private static final Map<UUID, Boolean> GROUNDED = new HashMap<>();
    private static final Map<UUID, Long> FLASH_UNTIL = new HashMap<>();

    private LandingFlashTracker() {}

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(LandingFlashTracker::tick);
    }

    /**
     * Returns 0 for players with no flash. Otherwise it returns time left divided by 700, so 350
     * left gives 0.5.
     */
    public static float intensity(class_1309 entity) {
        Long flashUntil = FLASH_UNTIL.get(entity.method_5667());
        if (flashUntil == null) return 0.0f;
        long remaining = flashUntil - class_156.method_658();
        return remaining <= 0L ? 0.0f : Math.min(1.0f, remaining / (float) FLASH_MILLIS);
    }

    private static void tick(class_310 client) {
        // With no world, both maps are emptied so no state carries over into the next world.
        if (client.field_1687 == null) {
            GROUNDED.clear();
            FLASH_UNTIL.clear();
            return;
        }
        long now = class_156.method_658();
        Set<UUID> visiblePlayers = new HashSet<>();
        for (class_742 player : client.field_1687.method_18456()) {
            UUID playerId = player.method_5667();
            boolean grounded = player.method_24828();
            // put returns the previous flag. Null means the player is seen for the first time, so
            // a player who appears already grounded does not flash.
            Boolean wasGrounded = GROUNDED.put(playerId, grounded);
            if (wasGrounded != null && !wasGrounded && grounded) FLASH_UNTIL.put(playerId, now + FLASH_MILLIS);
            visiblePlayers.add(playerId);
        }
        // Forget players who were not listed this tick.
        GROUNDED.keySet().retainAll(visiblePlayers);
        // Dropping expired flashes and departed players keeps both maps no larger than the current
        // player list.
        FLASH_UNTIL.entrySet().removeIf(entry -> entry.getValue() <= now || !visiblePlayers.contains(entry.getKey()));
    }
}
