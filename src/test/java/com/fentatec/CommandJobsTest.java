/*
 * Drives the game and mod end to end through Host, one child process per test with its own
 * temporary game directory, and checks the console text, the saved config file and the logged
 * packets. Host.run types every line and then ends the input, so each output runs on to the game's
 * shutdown. The reload test instead keeps a Host open and reads up to a marker after each step, so
 * it can edit the file between commands. The expected masks use the same bits as VisualRulesTest:
 * glow is 1, slick 2, pulse 8 and waves 64.
 */
package com.fentatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandJobsTest {
    /**
     * Lists all fifteen elytra effects in a fixed order; only glow and slick start on, which
     * matches the default elytra mask of 3.
     */
    private static final String ELYTRA_DEFAULT = "Lumina elytra: glow=on, slick=on, color_shift=off, pulse=off, speed=off, shimmer=off,"
            + " waves=off, dual_wing=off, landing_flash=off, mirror=off, entity_translucent=off, entity_translucent_emissive=off,"
            + " energy_swirl=off, entity_decal=off, outline=off\n";
    /**
     * The cape line is the elytra line without slick and dual_wing, the two effects the cape
     * lacks; only glow starts on.
     */
    private static final String CAPE_DEFAULT = "Lumina cape: glow=on, color_shift=off, pulse=off, speed=off, shimmer=off, waves=off,"
            + " landing_flash=off, mirror=off, entity_translucent=off, entity_translucent_emissive=off, energy_swirl=off,"
            + " entity_decal=off, outline=off\n";

    @TempDir
    Path gameDir;

    @Test
    void statusListsWhatEachSurfaceSupports() throws Exception {
        String output = Host.run(gameDir, "/lumina", "/lumina status", "/lumina cape", "/lumina elytra status", "/lumina both");
        // Five commands print eight lines: the bare command, status and both each print elytra
        // then cape, while cape and elytra status print one surface each. The expected text runs
        // unbroken from the join line to the stop line, so nothing else may be printed in between.
        assertTrue(output.contains("joined the game\n" + ELYTRA_DEFAULT + CAPE_DEFAULT + ELYTRA_DEFAULT + CAPE_DEFAULT
                + CAPE_DEFAULT + ELYTRA_DEFAULT + ELYTRA_DEFAULT + CAPE_DEFAULT + "Server stopped"), output);
    }

    @Test
    void editsAreSavedAndSentToTheServer() throws Exception {
        // Traced: all off puts the elytra at 0, and pulse on puts the cape at 9. The glow toggle
        // turns glow on for the elytra and off for the cape. dual_wing on reaches only the elytra,
        // which ends at 129. The bare pulse only reports, and velocity then replaces the whole
        // cape state.
        String output = Host.run(gameDir, "/lumina elytra all off", "/lumina cape effect pulse on", "/lumina both effect glow toggle",
                "/lumina both effect dual_wing on", "/lumina both effect pulse", "/lumina cape preset velocity",
                "/lumina cape effect slick on", "/elytralumina status Player");
        // A both effect with no on, off or toggle reports instead of editing: the effect name,
        // then its state on each surface.
        assertTrue(output.contains("pulse — Lumina: elytra=off, cape=on\n"), output);
        // One line of this run is rejected by the parser, and the game carries on to the status
        // command after it.
        assertTrue(output.contains("error: Unknown or incomplete command\n"), output);
        assertTrue(output.contains("Lumina Player elytra: glow=on, slick=off, color_shift=off, pulse=off, speed=off, shimmer=off,"
                + " waves=off, dual_wing=on,"), output);
        // The cape state comes from the velocity preset, which sets glow, speed, shimmer and
        // landing_flash and overwrites the earlier pulse edit.
        assertTrue(output.contains("Lumina Player cape: glow=on, color_shift=off, pulse=off, speed=on, shimmer=on, waves=off,"
                + " landing_flash=on,"), output);
        // Whitespace is stripped, so the checks do not depend on how the file is indented.
        String saved = Files.readString(gameDir.resolve("config/fentatec.json")).replaceAll("\\s", "");
        // The file keeps each surface's effects under the surface name, in status order with
        // elytra first, and holds the final elytra edits.
        assertTrue(saved.startsWith("{\"elytra\":{\"glow\":true,\"slick\":false,\"color_shift\":false,\"pulse\":false,"), saved);
        assertTrue(saved.contains("\"cape\":{\"glow\":true,\"color_shift\":false,\"pulse\":false,\"speed\":true,"), saved);
        // The cape object has no slick key, because unsupported effects are left out instead of
        // being stored as false.
        assertFalse(saved.contains("\"cape\":{\"glow\":true,\"slick\""), saved);
    }

    @Test
    void reloadReadsTheFileAgainAndFallsBackToDefaults() throws Exception {
        Path config = gameDir.resolve("config/fentatec.json");
        // The Host stays open so the file can be edited between commands; until reads only up to
        // its marker, which keeps later reads in step.
        try (Host host = new Host(gameDir)) {
            host.until("joined the game");
            // Joining writes a fresh config with the defaults, so slick is true before any edit.
            assertTrue(Files.readString(config).contains("\"slick\": true"));
            // A partial file: glow false and pulse true are kept, slick null falls back to its
            // default, the nonsense key is unknown and cape keys that are missing take their
            // defaults.
            Files.writeString(config, "{\"elytra\": {\"glow\": false, \"slick\": null, \"pulse\": true, \"nonsense\": true},"
                    + " \"cape\": {\"dual_wing\": true, \"outline\": true}}");
            // Reload first, then print status, and read until the cape line that ends the status
            // output.
            String edited = host.until("Lumina cape:", "/lumina reload", "/lumina");
            assertTrue(edited.contains("Lumina elytra: glow=off, slick=on, color_shift=off, pulse=on,"), edited);
            assertTrue(edited.contains("Lumina cape: glow=on,") && edited.contains("entity_decal=off, outline=on\n"), edited);
            // Reloading rewrites the file, so the unknown key is gone from it.
            assertFalse(Files.readString(config).contains("nonsense"));
            Files.writeString(config, "{ broken");
            // JSON that can't be parsed gives the defaults on both surfaces.
            assertTrue(host.until("Lumina cape:", "/lumina reload", "/lumina").contains(ELYTRA_DEFAULT + CAPE_DEFAULT));
            Files.delete(config);
            // A deleted file also gives the defaults and is written back with them.
            assertTrue(host.until("Lumina cape:", "/lumina reload", "/lumina").contains(ELYTRA_DEFAULT + CAPE_DEFAULT));
            assertTrue(Files.readString(config).contains("\"slick\": true"));
            host.quit();
        }
    }

    @Test
    void operatorsEditOtherPlayersStates() throws Exception {
        // Bob's cape gets the prism preset, @a turns off glow on both players' elytras, and then
        // Bob's glow toggles on both surfaces. Nobody matches no one, status rejects @a because it
        // takes a single player, and Bob's cape is cleared at the end.
        String output = Host.run(gameDir, "join Bob", "/elytralumina Bob cape preset prism", "/elytralumina @a elytra effect glow off",
                "/elytralumina Bob both effect glow toggle", "/elytralumina status Bob", "/elytralumina Nobody elytra all on",
                "/elytralumina status @a", "/elytralumina Bob cape all off", "/elytralumina status Player");
        // Each edit reports how many players its selector matched: Bob alone gives 1, and @a gives
        // 2 with Player and Bob online.
        assertTrue(output.contains("Lumina: applied prism to cape for 1 player(s)\n"), output);
        assertTrue(output.contains("Lumina: disabled glow for 2 player(s) on elytra\n"), output);
        assertTrue(output.contains("Lumina: toggled glow for 1 player(s) on elytra and cape\n"), output);
        assertTrue(output.contains("Lumina Bob elytra: glow=on, slick=on,"), output);
        assertTrue(output.contains("Lumina Bob cape: glow=off, color_shift=on, pulse=off, speed=off, shimmer=on,"), output);
        assertTrue(output.contains("error: No player was found\n"), output);
        assertTrue(output.contains("error: Only one player is allowed"), output);
        assertTrue(output.contains("Lumina: all cape effects disabled for 1 player(s)\n"), output);
        assertTrue(output.contains("Lumina Player elytra: glow=off, slick=on,"), output);
        // This is the packet sent right after the prism preset and before the later edits: the
        // elytra is still at its default 3 and the cape holds the prism mask 8741.
        assertTrue(output.contains("[packet to Bob] SyncVisualStatePayload[playerId=" + Host.id("Bob")
                + ", state=VisualState[elytra=SurfaceState[effectMask=3], cape=SurfaceState[effectMask=8741]], present=true]"), output);

        Path other = Files.createDirectory(gameDir.resolve("other"));
        // At op level 1 the command's requirement fails, so the parser skips its literal and
        // reports an unknown command.
        try (Host host = new Host(other, "--opLevel", "1")) {
            host.send("/elytralumina status Player");
            assertTrue(host.quit().contains("error: Unknown or incomplete command\n"));
        }
    }

    @Test
    void statesReachEveryPlayerWithTheMod() throws Exception {
        // Vic joins without the mod, Carl joins after the waves edit, Vic and Bob leave, Carl is
        // edited and leaves, and Bob returns last.
        String output = Host.run(gameDir, "join Bob", "join Vic vanilla", "/lumina cape effect waves on", "join Carl",
                "leave Vic", "leave Bob", "/elytralumina Carl elytra all off", "leave Carl", "join Bob");
        String player = "playerId=" + Host.id("Player");
        // Player's cape with waves on is 1 + 64 = 65, and the elytra stays at 3.
        assertTrue(output.contains("[packet to Bob] SyncVisualStatePayload[" + player
                + ", state=VisualState[elytra=SurfaceState[effectMask=3], cape=SurfaceState[effectMask=65]], present=true]"), output);
        // Carl joined after the edit but still receives Player's state.
        assertTrue(output.contains("[packet to Carl] SyncVisualStatePayload[" + player), output);
        // A player without the mod gets no packets at all.
        assertFalse(output.contains("[packet to Vic]"), output);
        // Bob's state, never edited, is not sent to Carl, even though both were online at the same
        // time.
        assertFalse(output.contains("[packet to Carl] SyncVisualStatePayload[playerId=" + Host.id("Bob")), output);
        // Exactly one absence packet appears in the run; the limit of -1 keeps trailing empty
        // pieces, so the count holds even when a match ends the text.
        assertEquals(1, output.split("present=false", -1).length - 1, output);
        // That single absence packet goes to the rejoined Bob, with both masks zeroed.
        assertTrue(output.contains("[packet to Bob] SyncVisualStatePayload[" + player
                + ", state=VisualState[elytra=SurfaceState[effectMask=0], cape=SurfaceState[effectMask=0]], present=false]"), output);
    }
}
