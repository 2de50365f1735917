/*
 * Loads the wing outline as a boolean cell grid, plus the pack settings, on each client resource
 * reload and serves both to the renderer. A reload copies the bundled mask image and pack JSON
 * into the config folder the first time, then reads those editable copies. If reading or
 * validation fails it falls back to the bundled resources, and the pack falls back further to
 * built-in defaults. The mask is cropped to the bounding box of its white pixels, and a cell
 * becomes solid when at least a quarter of its pixels are white. cells and pack are volatile and
 * are replaced with new objects rather than changed in place.
 */
package com.fentatec.client.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class SlickElytraShape implements SimpleSynchronousResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("FentaTec");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final class_2960 LISTENER_ID = class_2960.method_60655("fentatec", "slick_elytra_shape_loader");
    private static final class_2960 DEFAULT_MASK = class_2960.method_60655("fentatec", "textures/entity/slick_elytra_shape.png");
    private static final class_2960 DEFAULT_PACK = class_2960.method_60655("fentatec", "elytra_pack/slick_elytra_pack.json");
    private static final Path EDITABLE_MASK = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("fentatec")
            .resolve("slick_elytra_shape.png");
    private static final Path EDITABLE_PACK = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("fentatec")
            .resolve("slick_elytra_pack.json");

    /**
     * Starts as a triangle sized to the default grid, so isSolid works before the first reload.
     */
    private static volatile boolean[][] cells = fallbackShape();
    private static volatile SlickElytraPack pack = SlickElytraPack.defaults();

    private SlickElytraShape() {}

    public static void initialize() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SlickElytraShape());
    }

    /**
     * Coordinates outside the current pack's grid count as empty. This lets the renderer probe
     * neighbours at -1 and at columns or rows.
     */
    public static boolean isSolid(int column, int row) {
        return column >= 0
                && column < pack.columns()
                && row >= 0
                && row < pack.rows()
                && cells[row][column];
    }

    public static SlickElytraPack pack() {
        return pack;
    }

    @Override
    public class_2960 getFabricId() {
        return LISTENER_ID;
    }

    @Override
    public void method_14491(class_3300 resourceManager) {
        Optional<class_3298> defaultMask = resourceManager.method_14486(DEFAULT_MASK);
        Optional<class_3298> defaultPack = resourceManager.method_14486(DEFAULT_PACK);
        if (defaultMask.isEmpty()) {
            LOGGER.warn("Missing default slick elytra shape mask {}", DEFAULT_MASK);
            return;
        }
        if (defaultPack.isEmpty()) {
            LOGGER.warn("Missing default slick elytra pack {}", DEFAULT_PACK);
            return;
        }

        // Copies are made before reading, so on a first run the editable files hold the bundled
        // content.
        createEditableCopy(defaultMask.get(), EDITABLE_MASK);
        createEditableCopy(defaultPack.get(), EDITABLE_PACK);
        // The pack must load before the mask, because load sizes the grid from pack.rows and
        // pack.columns.
        loadPack(defaultPack.get());
        try (InputStream stream = Files.newInputStream(EDITABLE_MASK)) {
            load(stream, EDITABLE_MASK.toString());
        } catch (IOException exception) {
            // If the bundled mask also fails, cells stays unchanged.
            LOGGER.warn("Could not load editable slick elytra mask {}; using the bundled mask", EDITABLE_MASK, exception);
            try (InputStream bundledStream = defaultMask.get().method_14482()) {
                load(bundledStream, DEFAULT_MASK.toString());
            } catch (IOException fallbackException) {
                LOGGER.error("Could not load the bundled slick elytra shape mask", fallbackException);
            }
        }
    }

    /**
     * An existing file is never overwritten, so user edits survive reloads. Failures are only
     * logged, and reading then falls back to the bundled copy.
     */
    private static void createEditableCopy(class_3298 resource, Path destination) {
        if (Files.isRegularFile(destination)) return;
        try {
            Files.createDirectories(destination.getParent());
            try (InputStream stream = resource.method_14482()) {
                Files.copy(stream, destination, StandardCopyOption.REPLACE_EXISTING);
            }
            LOGGER.info("Created editable slick elytra file at {}", destination);
        } catch (IOException exception) {
            LOGGER.warn("Could not create editable slick elytra file {}", destination, exception);
        }
    }

    /**
     * A parsed file below format 4 is migrated and saved first. Any read, parse or validation
     * error, including an empty file that parses to null, switches to the bundled JSON, and then
     * to defaults.
     */
    private static void loadPack(class_3298 bundledPack) {
        try (BufferedReader reader = Files.newBufferedReader(EDITABLE_PACK)) {
            PackFile file = GSON.fromJson(reader, PackFile.class);
            if (file != null && file.format < 4) migratePack(file);
            pack = validatePack(file);
            LOGGER.info("Loaded slick elytra pack from {}", EDITABLE_PACK);
        } catch (IOException | JsonParseException | IllegalArgumentException exception) {
            LOGGER.warn("Could not load editable slick elytra pack {}; using the bundled pack", EDITABLE_PACK, exception);
            try (BufferedReader bundledReader = bundledPack.method_43039()) {
                pack = validatePack(GSON.fromJson(bundledReader, PackFile.class));
            } catch (IOException | JsonParseException | IllegalArgumentException fallbackException) {
                LOGGER.error("Could not load the bundled slick elytra pack; using built-in defaults", fallbackException);
                pack = SlickElytraPack.defaults();
            }
        }
    }

    /**
     * Accepts only format 4 with grid, geometry and texture present. The grid must be from 1×1 to
     * 64×96, sizes positive, halfThickness at least 0 and seamOverlap between 0 and 0.1, so 0.15
     * is rejected. Failures throw IllegalArgumentException, which loadPack catches.
     */
    private static SlickElytraPack validatePack(PackFile file) {
        if (file == null || file.format != 4 || file.grid == null || file.geometry == null || file.texture == null) {
            throw new IllegalArgumentException("Expected slick elytra pack format 4 with grid, geometry, and texture objects");
        }
        if (file.grid.columns < 1 || file.grid.columns > 64 || file.grid.rows < 1 || file.grid.rows > 96) {
            throw new IllegalArgumentException("Grid must be between 1x1 and 64x96");
        }
        if (file.geometry.width <= 0.0f || file.geometry.height <= 0.0f || file.geometry.halfThickness < 0.0f || file.geometry.seamOverlap < 0.0f || file.geometry.seamOverlap > 0.1f) {
            throw new IllegalArgumentException("Geometry dimensions must be positive and seamOverlap must be between 0 and 0.1");
        }
        if (file.texture.width <= 0.0f
                || file.texture.height <= 0.0f
                || file.texture.wingUSize <= 0.0f
                || file.texture.vSize <= 0.0f) {
            throw new IllegalArgumentException("Texture dimensions and UV sizes must be positive");
        }
        return new SlickElytraPack(
                file.grid.columns,
                file.grid.rows,
                file.geometry.width,
                file.geometry.height,
                file.geometry.halfThickness,
                file.geometry.seamOverlap,
                file.geometry.renderPerimeter,
                file.texture.width,
                file.texture.height,
                file.texture.frontU,
                file.texture.backU,
                file.texture.wingUSize,
                file.texture.vStart,
                file.texture.vSize
        );
    }

    /**
     * Raises the file to format 4. It forces halfThickness to 0.2, turns walls on and copies backU
     * into frontU, then writes the result over the editable file so it migrates only once. A
     * failed write throws IOException, which sends loadPack to the bundled pack.
     */
    private static void migratePack(PackFile file) throws IOException {
        if (file.geometry == null || file.texture == null) {
            throw new IllegalArgumentException("Cannot migrate a slick elytra pack without geometry and texture settings");
        }
        file.format = 4;
        file.geometry.halfThickness = 0.2f;
        file.geometry.renderPerimeter = true;
        file.texture.frontU = file.texture.backU;
        try (BufferedWriter writer = Files.newBufferedWriter(EDITABLE_PACK)) {
            GSON.toJson(file, writer);
        }
        LOGGER.info("Migrated slick elytra pack to format 4 with alpha-matched 3D perimeter walls");
    }

    /**
     * Builds a new grid at the current pack's size and publishes it only if at least one cell is
     * solid. A mask with no white pixels, or one that samples to all-empty, throws IOException,
     * and the caller then tries the bundled mask.
     */
    private static void load(InputStream stream, String source) throws IOException {
        try (class_1011 image = class_1011.method_4309(stream)) {
            Bounds bounds = findBounds(image);
            if (bounds == null) throw new IOException("Shape mask contains no white pixels: " + source);

            boolean[][] loadedCells = new boolean[pack.rows()][pack.columns()];
            int solidCells = 0;
            for (int row = 0; row < pack.rows(); row++) {
                for (int column = 0; column < pack.columns(); column++) {
                    loadedCells[row][column] = sampleCell(image, bounds, column, row);
                    if (loadedCells[row][column]) solidCells++;
                }
            }
            if (solidCells == 0) throw new IOException("Shape mask became empty after sampling: " + source);
            cells = loadedCells;
            LOGGER.info("Loaded slick elytra shape from {} ({} active cells)", source, solidCells);
        }
    }

    /**
     * Returns bounds with exclusive max values: white pixels at x 3 to 7 give minX 3, maxX 8 and
     * width 5. If nothing is white, maxX stays -1, below minX, and the method returns null.
     */
    private static Bounds findBounds(class_1011 image) {
        int minX = image.method_4307();
        int minY = image.method_4323();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                if (!isWhite(image, x, y)) continue;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        return maxX < minX ? null : new Bounds(minX, minY, maxX + 1, maxY + 1);
    }

    /**
     * Integer division splits the bounds into cells. When the bounds are 5 wide with 16 columns,
     * column 0 gets 0 to 0, which is widened to 0 to 1. Column 3 gets 0 to 1, so narrow masks
     * reuse pixels across cells.
     */
    private static boolean sampleCell(class_1011 image, Bounds bounds, int column, int row) {
        int startX = bounds.minX + column * bounds.width() / pack.columns();
        int endX = bounds.minX + (column + 1) * bounds.width() / pack.columns();
        int startY = bounds.minY + row * bounds.height() / pack.rows();
        int endY = bounds.minY + (row + 1) * bounds.height() / pack.rows();
        endX = Math.max(startX + 1, endX);
        endY = Math.max(startY + 1, endY);

        int whitePixels = 0;
        int pixelCount = 0;
        for (int y = startY; y < Math.min(endY, image.method_4323()); y++) {
            for (int x = startX; x < Math.min(endX, image.method_4307()); x++) {
                pixelCount++;
                if (isWhite(image, x, y)) whitePixels++;
            }
        }
        // Solid means at least 25% white: 3 white out of 12 gives 12 ≥ 12.
        return pixelCount > 0 && whitePixels * 4 >= pixelCount;
    }

    /**
     * A pixel counts as white when the three channel bytes read here sum to at least 384, an
     * average of 128.
     */
    private static boolean isWhite(class_1011 image, int x, int y) {
        int red = image.method_35623(x, y) & 0xFF;
        int green = image.method_35625(x, y) & 0xFF;
        int blue = image.method_35626(x, y) & 0xFF;
        return red + green + blue >= 384;
    }

    /**
     * Builds a triangle on the default grid. Row 0 fills all 16 columns, and each later row fills
     * round((1 − row/23) × 16) of the highest columns, with at least one. Row 12 therefore fills
     * columns 8 to 15.
     */
    private static boolean[][] fallbackShape() {
        SlickElytraPack defaults = SlickElytraPack.defaults();
        boolean[][] fallback = new boolean[defaults.rows()][defaults.columns()];
        for (int row = 0; row < defaults.rows(); row++) {
            float progress = row / (float) (defaults.rows() - 1);
            int width = Math.max(1, Math.round((1.0f - progress) * defaults.columns()));
            for (int column = defaults.columns() - width; column < defaults.columns(); column++) {
                fallback[row][column] = true;
            }
        }
        return fallback;
    }

    /**
     * Gson target for the pack JSON. Missing objects arrive as null and missing numbers as 0. A
     * missing format therefore reads as 0 and goes through migration.
     */
    @Environment(EnvType.CLIENT)
    private static final class PackFile {
        private int format;
        private Grid grid;
        private Geometry geometry;
        private Texture texture;
    }

    @Environment(EnvType.CLIENT)
    private static final class Grid {
        private int columns;
        private int rows;
    }

    @Environment(EnvType.CLIENT)
    private static final class Geometry {
        private float width;
        private float height;
        private float halfThickness;
        private float seamOverlap;
        private boolean renderPerimeter;
    }

    @Environment(EnvType.CLIENT)
    private static final class Texture {
        private float width;
        private float height;
        private float frontU;
        private float backU;
        private float wingUSize;
        private float vStart;
        private float vSize;
    }

    /**
     * minX and minY are inclusive while maxX and maxY are exclusive, so width and height count
     * pixels directly.
     */
    @Environment(EnvType.CLIENT)
    private record Bounds(int minX, int minY, int maxX, int maxY) {
        private int width() { return maxX - minX; }
        private int height() { return maxY - minY; }
    }
}
