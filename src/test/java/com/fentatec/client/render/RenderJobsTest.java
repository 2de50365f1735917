/*
 * Renders frames through Host and checks the draw lines the host prints for each layer, which give
 * the player, layer, render type, texture, vertex count, colour and light. frames cuts a whole run
 * into one piece per render at the outline post-effect line that ends each frame, so a piece also
 * holds the edits printed before its render. The shape and pack tests keep one Host open and use
 * frame, which reloads resources before it renders Player alone, so edited files under
 * config/fentatec take effect before each check. Vertex counts tell the models apart: 48 with
 * slick off and 3728 for the default slick shape.
 */
package com.fentatec.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentatec.Host;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderJobsTest {
    private static final String ELYTRA = "Player elytra armor_cutout_no_cull minecraft:skins/Player_elytra vertices=";
    private static final String WORLD_LIGHT = "light=10485888";
    private static final String FULL_LIGHT = "light=15728880";
    /**
     * The five extra render passes, each switched on by the effect of the same name.
     */
    private static final String[] PASSES = {"entity_translucent", "entity_translucent_emissive", "energy_swirl", "entity_decal", "outline"};

    @TempDir
    Path gameDir;

    @Test
    void elytraLayerDrawsItsPlayersState() throws Exception {
        // Four frames: the defaults, everything off, waves alone, and the five pass effects on
        // with waves off again.
        String[] frames = frames(Host.run(gameDir, "render", "/lumina elytra all off", "render", "/lumina elytra effect waves on", "render",
                "/lumina elytra effect waves off", "/lumina elytra effect entity_translucent on", "/lumina elytra effect entity_translucent_emissive on",
                "/lumina elytra effect energy_swirl on", "/lumina elytra effect entity_decal on", "/lumina elytra effect outline on", "render"));
        // With the default glow and slick, the slick model of 3728 vertices is drawn untinted in
        // full light.
        assertTrue(frames[0].contains(ELYTRA + "3728 colour=255,255,255,255 " + FULL_LIGHT), frames[0]);
        // With everything off, the base draw falls back to 48 vertices, white, in world light.
        assertTrue(frames[1].contains(ELYTRA + "48 colour=255,255,255,255 " + WORLD_LIGHT), frames[1]);
        // Waves tints the colour away from plain white and keeps the 48-vertex model.
        assertTrue(frames[2].contains(ELYTRA + "48 colour=") && !frames[2].contains(ELYTRA + "48 colour=255,255,255,255"), frames[2]);
        // Glow is off, so the translucent pass uses world light while the emissive and outline
        // passes draw in full light.
        assertTrue(frames[3].contains("Player elytra entity_translucent minecraft:skins/Player_elytra vertices=48 colour=140,209,255,112 " + WORLD_LIGHT), frames[3]);
        assertTrue(frames[3].contains("Player elytra entity_translucent_emissive minecraft:skins/Player_elytra vertices=48 colour=148,230,255,148 " + FULL_LIGHT), frames[3]);
        assertTrue(frames[3].contains("Player elytra outline minecraft:skins/Player_elytra vertices=48 colour=51,235,255,255 " + FULL_LIGHT), frames[3]);
        // Each pass draws the same 48-vertex model again with the elytra texture.
        for (String pass : PASSES) assertTrue(frames[3].contains("Player elytra " + pass + " minecraft:skins/Player_elytra vertices=48"), pass);
    }

    @Test
    void capeLayerDrawsTheCapesOwnState() throws Exception {
        String[] frames = frames(Host.run(gameDir, "/lumina cape all on", "render", "/lumina cape all off", "render"));
        // All on tints the cape's solid draw, while the elytra, which cape edits don't touch,
        // keeps its default draw.
        assertTrue(frames[0].contains("Player cape entity_solid minecraft:skins/Player_cape vertices=24 colour="), frames[0]);
        assertTrue(frames[0].contains(ELYTRA + "3728 colour=255,255,255,255 " + FULL_LIGHT), frames[0]);
        // The cape draws each extra pass with its own 24-vertex model and texture.
        for (String pass : PASSES) assertTrue(frames[0].contains("Player cape " + pass + " minecraft:skins/Player_cape vertices=24"), pass);
        assertTrue(frames[1].contains("Player cape entity_solid minecraft:skins/Player_cape vertices=24 colour=255,255,255,255 " + WORLD_LIGHT), frames[1]);
        // Turning the cape off removes the passes themselves, not just their colour.
        assertFalse(frames[1].contains("Player cape entity_decal"), frames[1]);
    }

    @Test
    void boosterRendererFollowsTheElytraStateWithTheCapeTextureFirst() throws Exception {
        // The off preset clears the elytra, and then entity_decal alone is switched on.
        String[] frames = frames(Host.run(gameDir, "render", "/lumina elytra preset off", "/lumina elytra effect entity_decal on", "render"));
        // The booster follows the elytra's model and light, 3728 vertices in full light by
        // default, but binds the cape texture.
        assertTrue(frames[0].contains("Player booster armor_cutout_no_cull minecraft:skins/Player_cape vertices=3728 colour=255,255,255,255 " + FULL_LIGHT), frames[0]);
        assertTrue(frames[1].contains("Player booster armor_cutout_no_cull minecraft:skins/Player_cape vertices=48 colour=255,255,255,255 " + WORLD_LIGHT), frames[1]);
        // The decal pass is drawn on both the booster and the elytra, because both follow the
        // elytra state.
        assertTrue(frames[1].contains("Player booster entity_decal minecraft:skins/Player_cape vertices=48"), frames[1]);
        assertTrue(frames[1].contains("Player elytra entity_decal minecraft:skins/Player_elytra vertices=48"), frames[1]);
    }

    @Test
    void outlinePostEffectRunsOnlyForFramesThatDrewAnOutline() throws Exception {
        String output = Host.run(gameDir, "render", "/lumina cape effect outline on", "render", "/lumina cape effect outline off", "render");
        // Only the middle frame has an outline pass, from the cape; the defaults have outline off
        // on both surfaces, so the first frame skips as well.
        assertEquals(List.of("skipped", "ran", "skipped"),
                Pattern.compile("outline post-effect (\\w+)").matcher(output).results().map(result -> result.group(1)).toList(), output);
    }

    @Test
    void landingFlashesFadeAfterSevenHundredMilliseconds() throws Exception {
        // Everything except the elytra's landing_flash is off, so only the flash can change the
        // draw.
        String[] frames = frames(Host.run(gameDir, "/lumina both all off", "/lumina elytra effect landing_flash on", "fly Player", "tick",
                "render", "land Player", "tick", "render", "tick 13", "render", "tick", "render"));
        // In flight the flash is idle: plain white in world light.
        assertTrue(frames[0].contains(ELYTRA + "48 colour=255,255,255,255 " + WORLD_LIGHT), frames[0]);
        // After landing and a tick, the flash is drawn with the tint 255,240,194 in full light.
        assertTrue(frames[1].contains(ELYTRA + "48 colour=255,240,194,255 " + FULL_LIGHT), frames[1]);
        // The cape has no flash enabled, so it stays plain.
        assertTrue(frames[1].contains("Player cape entity_solid minecraft:skins/Player_cape vertices=24 colour=255,255,255,255 " + WORLD_LIGHT), frames[1]);
        // Each tick adds 50 ms to the host clock, so 13 more ticks put this frame 650 ms after the
        // flash frame: it is still in full light but has faded from the starting tint.
        assertTrue(frames[2].contains(FULL_LIGHT) && !frames[2].contains("colour=255,240,194,255"), frames[2]);
        // One more tick reaches 700 ms, and the draw is plain again.
        assertTrue(frames[3].contains(ELYTRA + "48 colour=255,255,255,255 " + WORLD_LIGHT), frames[3]);
    }

    @Test
    void otherPlayersRenderByTheirSyncedState() throws Exception {
        String[] frames = frames(Host.run(gameDir, "join Bob", "render Bob", "/elytralumina Bob elytra preset classic", "render Bob",
                "leave Bob", "join Bob", "render Bob"));
        String bob = "Bob elytra armor_cutout_no_cull minecraft:skins/Bob_elytra vertices=";
        // Before any edit Bob draws plain, 48 vertices in world light, and not with Player's
        // default slick glow.
        assertTrue(frames[0].contains(bob + "48 colour=255,255,255,255 " + WORLD_LIGHT), frames[0]);
        assertFalse(frames[0].contains("Player elytra"), frames[0]);
        // Once the preset reaches the client, Bob draws the slick model in full light.
        assertTrue(frames[1].contains(bob + "3728 colour=255,255,255,255 " + FULL_LIGHT), frames[1]);
        // Leaving and rejoining drops Bob's synced state, so he draws plain again.
        assertTrue(frames[2].contains(bob + "48 colour=255,255,255,255 " + WORLD_LIGHT), frames[2]);
    }

    @Test
    void editedMasksShapeTheSlickElytra() throws Exception {
        Path folder = gameDir.resolve("config/fentatec");
        try (Host host = new Host(gameDir)) {
            host.until("joined the game");
            // On join the bundled shape and pack are copied byte for byte.
            assertArrayEquals(bundled("textures/entity/slick_elytra_shape.png"), Files.readAllBytes(folder.resolve("slick_elytra_shape.png")));
            assertArrayEquals(bundled("elytra_pack/slick_elytra_pack.json"), Files.readAllBytes(folder.resolve("slick_elytra_pack.json")));
            // One white pixel fills every cell: 384 cells of two faces and walls only around the grid's edge, per wing.
            mask(folder, (x, y) -> x == 3 && y == 5);
            // Worked: (384 cells × 2 faces + 80 edge walls) × 4 vertices = 3392 per wing, and 6784
            // for two wings.
            assertTrue(frame(host).contains(ELYTRA + "6784 "));
            // A checkerboard leaves every cell without a solid neighbour, so each gets all four walls.
            mask(folder, (x, y) -> (x + y) % 2 == 0);
            // Worked: 192 lit cells × 6 quads × 4 vertices = 4608 per wing, and 9216 for two
            // wings.
            assertTrue(frame(host).contains(ELYTRA + "9216 "));
            mask(folder, (x, y) -> false);
            // An all-black mask gives the same 3728 vertices as the bundled default shape.
            assertTrue(frame(host).contains(ELYTRA + "3728 "));
            host.quit();
        }
    }

    @Test
    void editedPacksAreValidatedAndMigrated() throws Exception {
        Path file = gameDir.resolve("config/fentatec/slick_elytra_pack.json");
        try (Host host = new Host(gameDir)) {
            host.until("joined the game");
            // The largest grid, 64 × 96, with the widest seam overlap, 0.1, is accepted.
            Files.writeString(file, pack(4, 64, 96, 0.0f, 0.1f));
            assertTrue(frame(host).contains(ELYTRA + "24704 "));
            // Each edit breaks one rule: JSON that can't be parsed, format 5, 0 or 65 columns, 97
            // rows, a negative halfThickness, or seamOverlap 0.11.
            String[] rejected = {"{ broken", pack(5, 1, 1, 0.0f, 0.0f), pack(4, 0, 1, 0.0f, 0.0f), pack(4, 65, 1, 0.0f, 0.0f),
                    pack(4, 1, 97, 0.0f, 0.0f), pack(4, 1, 1, -0.1f, 0.0f), pack(4, 1, 1, 0.0f, 0.11f)};
            for (String edit : rejected) {
                // A valid 1 × 1 pack first brings the count down to 8, so a return to 3728 shows
                // the bad edit was rejected and the previous pack was not kept.
                Files.writeString(file, pack(4, 1, 1, 0.0f, 0.0f));
                assertTrue(frame(host).contains(ELYTRA + "8 "));
                Files.writeString(file, edit);
                assertTrue(frame(host).contains(ELYTRA + "3728 "), edit);
            }
            // A format 3 pack with renderPerimeter off is accepted and upgraded in place.
            Files.writeString(file, pack(3, 16, 24, 0.0f, 0.02f).replace("\"renderPerimeter\": true", "\"renderPerimeter\": false"));
            assertTrue(frame(host).contains(ELYTRA + "3728 "));
            String migrated = Files.readString(file).replaceAll("\\s", "");
            // The rewritten file is format 4 with halfThickness 0.2 and renderPerimeter true, and
            // frontU now holds 36.0, the value the old file gave as backU.
            assertTrue(migrated.contains("\"format\":4") && migrated.contains("\"halfThickness\":0.2") && migrated.contains("\"renderPerimeter\":true")
                    && migrated.contains("\"frontU\":36.0"), migrated);
            host.quit();
        }
    }

    private static String[] frames(String output) {
        // The marker lines are dropped; piece i ends with render i's draw lines, and the last
        // piece holds what follows the final frame.
        return output.split("outline post-effect \\w+\n");
    }

    private static String frame(Host host) throws IOException {
        // reload makes the host read resources again, which picks up edits to the shape and pack,
        // before Player alone is rendered.
        return host.until("outline post-effect", "reload", "render Player");
    }

    private static byte[] bundled(String path) throws IOException {
        // Reads the bundled original from the test classpath, to compare with the copy in the game
        // folder.
        return RenderJobsTest.class.getResourceAsStream("/assets/fentatec/" + path).readAllBytes();
    }

    private static void mask(Path folder, BiPredicate<Integer, Integer> white) throws IOException {
        // One pixel per cell of the 16 × 24 grid, white where the predicate holds and black
        // elsewhere.
        BufferedImage image = new BufferedImage(16, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 16; x++) image.setRGB(x, y, white.test(x, y) ? 0xFFFFFF : 0);
        }
        // Overwrites the copied shape, so the next frame's reload reads it.
        ImageIO.write(image, "png", folder.resolve("slick_elytra_shape.png").toFile());
    }

    private static String pack(int format, int columns, int rows, float halfThickness, float seamOverlap) {
        // The floats go through %s, that is Float.toString, so the JSON always gets a dot and
        // short digits such as 0.1; %f would follow the default locale and print six decimals.
        return String.format("{\"format\": %d, \"grid\": {\"columns\": %d, \"rows\": %d}, \"geometry\": {\"width\": 10.0, \"height\": 24.0,"
                + " \"halfThickness\": %s, \"seamOverlap\": %s, \"renderPerimeter\": true}, \"texture\": {\"width\": 64.0, \"height\": 32.0,"
                + " \"frontU\": 10.0, \"backU\": 36.0, \"wingUSize\": 10.0, \"vStart\": 2.0, \"vSize\": 20.0}}",
                format, columns, rows, halfThickness, seamOverlap);
    }
}
