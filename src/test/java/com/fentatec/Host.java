package com.fentatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in game with the mod in a child process, as the README's start command does, and
 * talks to its console.
 */
public final class Host implements AutoCloseable {
    private final Process process;
    private final Writer input;
    private final BufferedReader output;

    public Host(Path gameDir, String... options) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.launch.Launcher", "--gameDir", gameDir.toString()));
        command.addAll(List.of(options));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        CompletableFuture.runAsync(process::destroyForcibly, CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS));
        input = process.outputWriter(StandardCharsets.UTF_8);
        output = process.inputReader(StandardCharsets.UTF_8);
    }

    /** Runs the lines to the end of input and returns all the game printed. */
    public static String run(Path gameDir, String... lines) throws Exception {
        try (Host host = new Host(gameDir)) {
            host.send(lines);
            return host.quit();
        }
    }

    /** Sends the lines, then returns what is printed up to and including the first line holding marker. */
    public String until(String marker, String... lines) throws IOException {
        send(lines);
        StringBuilder printed = new StringBuilder();
        for (String line = output.readLine(); ; line = output.readLine()) {
            assertNotNull(line, "the game ended before printing " + marker + ":\n" + printed);
            printed.append(line).append('\n');
            if (line.contains(marker)) return printed.toString();
        }
    }

    /** Ends the input and returns the rest of what is printed; the game must exit cleanly. */
    public String quit() throws Exception {
        input.close();
        StringBuilder rest = new StringBuilder();
        output.lines().forEach(line -> rest.append(line).append('\n'));
        assertEquals(0, process.waitFor(), rest.toString());
        return rest.toString();
    }

    public void send(String... lines) throws IOException {
        for (String line : lines) input.write(line + "\n");
        input.flush();
    }

    /** A player's id, as the game derives it from the name. */
    public static String id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
