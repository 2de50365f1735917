// Stand-in for Fabric API's ServerPlayConnectionEvents: a player's connection joins or leaves the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ServerPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(Handler handler, Object sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(Handler handler, MinecraftServer server);
    }

    /** The server side of one player's connection. */
    public static final class Handler {
        public final class_3222 field_14140;

        public Handler(class_3222 player) {
            this.field_14140 = player;
        }
    }
}
