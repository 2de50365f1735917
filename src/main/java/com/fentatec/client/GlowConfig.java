/*
 * Holds the client's per-surface visual effect flags in one static VisualState and mirrors them to
 * fentatec.json in the Fabric config directory. Every mutator replaces the state with the value
 * returned by the matching VisualState method and then rewrites the whole file, so memory and disk
 * agree after each change. load() is the only reader: it merges stored flags over per-surface
 * defaults, rewrites the file in normalized form, and falls back to VisualState.DEFAULT when the
 * file is missing, partial or unreadable. Data is the shape Gson reads and writes, one map of
 * effect command names to flags per surface.
 */
package com.fentatec.client;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;
import com.fentatec.visual.VisualPreset;
import com.fentatec.visual.VisualState;
import com.fentatec.visual.VisualSurface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class GlowConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("FentaTec");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("fentatec.json");

    /**
     * Starts at the defaults so callers get a usable state even before load() runs; it is static,
     * so every caller shares it.
     */
    private static VisualState state = VisualState.DEFAULT;

    private GlowConfig() {
    }

    public static VisualState state() {
        return state;
    }

    public static SurfaceState surface(VisualSurface surface) {
        return state.surface(surface);
    }

    /**
     * Returns the flag read back from the new state rather than the requested value, so callers
     * see what the state actually kept; the file is rewritten on every call, even when nothing
     * changed.
     */
    public static boolean set(VisualSurface surface, VisualEffect effect, boolean enabled) {
        state = state.withEffect(surface, effect, enabled);
        save();
        return state.surface(surface).enabled(effect);
    }

    public static boolean toggle(VisualSurface surface, VisualEffect effect) {
        state = state.toggle(surface, effect);
        save();
        return state.surface(surface).enabled(effect);
    }

    public static void setAll(VisualSurface surface, boolean enabled) {
        state = state.withAll(surface, enabled);
        save();
    }

    public static void applyPreset(VisualSurface surface, VisualPreset preset) {
        state = state.withPreset(surface, preset);
        save();
    }

    public static void load() {
        // A missing file is replaced by one holding the defaults, so the user gets a complete file
        // to edit.
        if (!Files.isRegularFile(PATH)) {
            state = VisualState.DEFAULT;
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            Data data = GSON.fromJson(reader, Data.class);
            // A missing section discards both: a file holding only an elytra map loads entirely as
            // DEFAULT and its elytra flags are lost on the following save.
            if (data == null || data.elytra == null || data.cape == null) {
                state = VisualState.DEFAULT;
            } else {
                state = new VisualState(
                    readSurface(data.elytra, VisualSurface.ELYTRA, SurfaceState.DEFAULT_ELYTRA),
                    readSurface(data.cape, VisualSurface.CAPE, SurfaceState.DEFAULT_CAPE)
                );
            }
            // Rewrites the file in normalized form, dropping unknown keys and filling in every
            // supported effect with its current value.
            save();
        } catch (IOException | RuntimeException exception) {
            // Gson parse errors are runtime exceptions, hence the second catch type; here the
            // state resets but no save happens, so the unreadable file is left on disk as it was.
            LOGGER.warn("Could not read {}; using the 2.0 default channels", PATH, exception);
            state = VisualState.DEFAULT;
        }
    }

    /**
     * Starts from the surface defaults and overrides only effects the surface supports whose key
     * is present with a non-null value; for example a map holding just one supported effect's
     * command name set to false yields the defaults with that one effect off.
     */
    private static SurfaceState readSurface(
            Map<String, Boolean> values,
            VisualSurface surface,
            SurfaceState defaults
    ) {
        SurfaceState result = defaults;
        for (VisualEffect effect : VisualEffect.values()) {
            if (!effect.supports(surface)) {
                continue;
            }
            Boolean value = values.get(effect.commandName());
            if (value != null) {
                result = result.with(effect, value);
            }
        }
        return result;
    }

    private static void save() {
        try {
            // Any I/O failure is only logged, so the in-memory state keeps the change while the
            // file stays stale.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(new Data(
                    writeSurface(state.elytra(), VisualSurface.ELYTRA),
                    writeSurface(state.cape(), VisualSurface.CAPE)
                ), writer);
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not save {}", PATH, exception);
        }
    }

    private static Map<String, Boolean> writeSurface(SurfaceState surfaceState, VisualSurface surface) {
        // LinkedHashMap keeps VisualEffect declaration order, so keys appear in the file in enum
        // order; unsupported effects are left out, matching what readSurface accepts.
        Map<String, Boolean> values = new LinkedHashMap<>();
        for (VisualEffect effect : VisualEffect.values()) {
            if (effect.supports(surface)) {
                values.put(effect.commandName(), surfaceState.enabled(effect));
            }
        }
        return values;
    }

    @Environment(EnvType.CLIENT)
    private static final class Data {
        private Map<String, Boolean> elytra;
        private Map<String, Boolean> cape;

        /**
         * No-argument constructor lets Gson create instances when reading; a section with no key
         * in the file stays null, which load() checks.
         */
        private Data() {
        }

        private Data(Map<String, Boolean> elytra, Map<String, Boolean> cape) {
            this.elytra = elytra;
            this.cape = cape;
        }
    }
}
