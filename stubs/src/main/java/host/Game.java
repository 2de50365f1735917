// Stand-in host: an integrated server and the local client in one process, driven by console lines.
// It calls the mod's entrypoints, fires the events, carries the local player's commands and draws
// frames.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_742;
import net.minecraft.class_761;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private final MinecraftServer server = new MinecraftServer();
    private final class_310 client = class_310.method_1551();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final FabricClientCommandSource clientSource = new FabricClientCommandSource();
    private final class_761 levelRenderer = new class_761();
    private class_2168 commandSource;

    /** Options: --gameDir DIR (default: the working directory), --username NAME, --opLevel LEVEL. */
    public static void run(String mainEntrypoint, String clientEntrypoint, String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        FabricLoader.getInstance().gameDir = Path.of(options.getOrDefault("gameDir", ""));
        ((ModInitializer) Class.forName(mainEntrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        ((ClientModInitializer) Class.forName(clientEntrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        new Game().start(options.getOrDefault("username", "Player"), Integer.parseInt(options.getOrDefault("opLevel", "4")));
    }

    private void start(String name, int opLevel) throws Exception {
        // Both extra arguments are null here, unlike Fabric, which passes the command registry
        // access and the registration environment.
        CommandRegistrationCallback.EVENT.fire(listener -> listener.register(server.commands, null, null));
        commandSource = new class_2168(server, opLevel);
        ClientPlayNetworking.connection = new ServerPlayNetworking.Context(server, join(name, true, true));
        client.field_1687 = new class_310.World();
        client.field_1724 = new class_742(name);
        client.field_1687.players.add(client.field_1724);
        ClientCommandRegistrationCallback.EVENT.fire(listener -> listener.register(clientCommands, null));
        // The network handler and packet sender are null here, unlike Fabric, whose client join
        // event receives the live ones.
        ClientPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(null, null, client));
        reload();
        System.out.println(name + " joined the game");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            try {
                handle(line.trim());
            } catch (CommandSyntaxException exception) {
                System.out.println("error: " + exception.getMessage());
            } catch (RuntimeException exception) {
                System.out.println("error: An unexpected error occurred: " + exception);
                exception.printStackTrace();
            }
        }
        quit();
    }

    private void handle(String line) throws CommandSyntaxException {
        if (line.startsWith("/")) {
            String command = line.substring(1);
            if (clientCommands.has(command.split(" ")[0])) clientCommands.execute(command, clientSource);
            else server.commands.execute(command, commandSource);
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                join(name(words), words.length < 3 || !words[2].equals("vanilla"), false);
                client.field_1687.players.add(new class_742(words[1]));
            }
            case "leave" -> leave(remotePlayer(name(words)));
            case "render" -> {
                levelRenderer.players = words.length > 1 ? List.of(clientPlayer(words[1])) : client.field_1687.method_18456();
                levelRenderer.method_22710(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            }
            case "fly" -> {
                class_742 player = clientPlayer(name(words));
                player.onGround = false;
                player.velocity = new class_1309.Velocity(0.0, 0.0, 1.5);
            }
            case "land" -> {
                class_742 player = clientPlayer(name(words));
                player.onGround = true;
                player.velocity = new class_1309.Velocity(0.0, 0.0, 0.0);
            }
            case "tick" -> {
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    class_156.millis += 50;
                    ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(client));
                }
            }
            case "reload" -> reload();
            default -> throw new CommandSyntaxException("Unknown verb " + words[0]);
        }
    }

    private class_3222 join(String name, boolean modded, boolean local) {
        class_3222 player = new class_3222(name, modded, local);
        server.players.add(player);
        // The packet sender is null here, unlike Fabric, which gives each join listener a sender
        // for that player.
        ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(new ServerPlayConnectionEvents.Handler(player), null, server));
        return player;
    }

    private void leave(class_3222 player) {
        server.players.remove(player);
        client.field_1687.players.removeIf(other -> other.method_5667().equals(player.method_5667()));
        ServerPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(new ServerPlayConnectionEvents.Handler(player), server));
    }

    /** The local client disconnects, then the server stops. */
    private void quit() {
        // The network handler is null here, unlike Fabric, whose client disconnect event receives
        // the handler being closed.
        ClientPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(null, client));
        leave(ClientPlayNetworking.connection.player());
        ClientPlayNetworking.connection = null;
        client.field_1724 = null;
        client.field_1687 = null;
        ServerLifecycleEvents.SERVER_STOPPED.fire(listener -> listener.onServerStopped(server));
        System.out.println("Server stopped");
    }

    private void reload() {
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300());
    }

    private static String name(String[] words) throws CommandSyntaxException {
        if (words.length < 2) throw new CommandSyntaxException(words[0] + " needs a player name");
        return words[1];
    }

    private class_3222 remotePlayer(String name) throws CommandSyntaxException {
        for (class_3222 player : server.players) {
            if (!player.local && player.method_5820().equals(name)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }

    private class_742 clientPlayer(String name) throws CommandSyntaxException {
        for (class_742 player : client.field_1687.method_18456()) {
            if (player.method_5820().equals(name)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
