/*
 * Registers the server command tree elytralumina, usable only by sources that pass the
 * method_9259(2) check, for reading and changing other players' stored visual states. Each change
 * handler reads the current state via ElytraGlow.stateFor, folds the requested change over the
 * chosen surfaces, and writes the result back through ElytraGlow.setState, which broadcasts it
 * when it differs. Feedback text then goes to the command source. The elytra, cape and both
 * branches come from one builder and differ only in the surfaces array their handlers capture.
 */
package com.fentatec;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;
import com.fentatec.visual.VisualPreset;
import com.fentatec.visual.VisualState;
import com.fentatec.visual.VisualSurface;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.StringJoiner;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ElytraLuminaServerCommands {
    private ElytraLuminaServerCommands() {
    }

    public static void initialize() {
        // The status branch takes a single player argument named target, while the change branches
        // hang under a multi-player argument named targets that every handler reads back by that
        // exact name.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("elytralumina")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("status")
                                .then(class_2170.method_9244("target", class_2186.method_9305())
                                        .executes(context -> showStatus(context.getSource(), class_2186.method_9315(context, "target")))))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .then(surfaceCommands("elytra", VisualSurface.ELYTRA))
                                .then(surfaceCommands("cape", VisualSurface.CAPE))
                                .then(surfaceCommands("both", VisualSurface.values()))
                        )));
    }

    /**
     * Builds one surface branch with all on/off, effect <name> on/off/toggle and preset <name>.
     * The varargs surfaces array is captured by every handler lambda, so under both each change is
     * applied to the surfaces in the order VisualSurface.values() returns them.
     */
    private static LiteralArgumentBuilder<class_2168> surfaceCommands(String name, VisualSurface... surfaces) {
        LiteralArgumentBuilder<class_2168> branch = class_2170.method_9247(name)
                .then(class_2170.method_9247("all")
                        .then(class_2170.method_9247("on")
                                .executes(context -> setAll(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, true)))
                        .then(class_2170.method_9247("off")
                                .executes(context -> setAll(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, false))));

        LiteralArgumentBuilder<class_2168> effects = class_2170.method_9247("effect");
        // An effect gets a subcommand only when at least one chosen surface supports it, so an
        // effect supported by the cape alone would appear under cape and both but not under
        // elytra.
        for (VisualEffect effect : VisualEffect.values()) {
            if (supportsAny(effect, surfaces)) {
                // The enhanced-for variable is a fresh binding on each pass, so each lambda acts
                // on its own effect rather than the last one.
                effects.then(class_2170.method_9247(effect.commandName())
                        .then(class_2170.method_9247("on")
                                .executes(context -> setEffect(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, effect, Change.ON)))
                        .then(class_2170.method_9247("off")
                                .executes(context -> setEffect(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, effect, Change.OFF)))
                        .then(class_2170.method_9247("toggle")
                                .executes(context -> setEffect(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, effect, Change.TOGGLE))));
            }
        }
        branch.then(effects);

        LiteralArgumentBuilder<class_2168> presets = class_2170.method_9247("preset");
        // Presets are not filtered by surface; every VisualPreset is offered under every branch.
        for (VisualPreset preset : VisualPreset.values()) {
            presets.then(class_2170.method_9247(preset.commandName())
                    .executes(context -> applyPreset(context.getSource(), class_2186.method_9312(context, "targets"), surfaces, preset)));
        }
        branch.then(presets);
        return branch;
    }

    /**
     * Returns the number of target players, even when some of their states end up unchanged.
     */
    private static int setEffect(class_2168 source, Collection<class_3222> players, VisualSurface[] surfaces,
                                 VisualEffect effect, Change change) {
        for (class_3222 player : players) {
            VisualState state = ElytraGlow.stateFor(player);
            for (VisualSurface surface : surfaces) {
                // Unsupported surfaces are skipped one at a time, so under both an effect
                // supported by one surface changes only that surface.
                if (!effect.supports(surface)) continue;
                // Toggle is applied per surface rather than once for the whole state, so each
                // surface's setting is handled separately.
                state = change == Change.TOGGLE
                        ? state.toggle(surface, effect)
                        : state.withEffect(surface, effect, change == Change.ON);
            }
            // Written back once per player after all surfaces are folded in, so each player causes
            // at most one broadcast.
            ElytraGlow.setState(source.method_9211(), player.method_5667(), state);
        }

        // For example, toggling an effect on both surfaces for three players reads "Lumina:
        // toggled <effect> for 3 player(s) on elytra and cape".
        source.method_9226(() -> class_2561.method_43470("Lumina: " + change.pastTense + " " + effect.commandName()
                + " for " + players.size() + " player(s) on " + surfaceNames(surfaces)), false);
        return players.size();
    }

    /**
     * Same read-modify-write pattern as setEffect, using withAll on each chosen surface; the
     * result is the number of target players.
     */
    private static int setAll(class_2168 source, Collection<class_3222> players, VisualSurface[] surfaces, boolean enabled) {
        for (class_3222 player : players) {
            VisualState state = ElytraGlow.stateFor(player);
            for (VisualSurface surface : surfaces) state = state.withAll(surface, enabled);
            ElytraGlow.setState(source.method_9211(), player.method_5667(), state);
        }
        source.method_9226(() -> class_2561.method_43470("Lumina: all " + surfaceNames(surfaces) + " effects "
                + (enabled ? "enabled" : "disabled") + " for " + players.size() + " player(s)"), false);
        return players.size();
    }

    /**
     * Same pattern again with withPreset on each chosen surface; the preset is applied to every
     * surface in the array whatever that surface supports.
     */
    private static int applyPreset(class_2168 source, Collection<class_3222> players, VisualSurface[] surfaces,
                                   VisualPreset preset) {
        for (class_3222 player : players) {
            VisualState state = ElytraGlow.stateFor(player);
            for (VisualSurface surface : surfaces) state = state.withPreset(surface, preset);
            ElytraGlow.setState(source.method_9211(), player.method_5667(), state);
        }
        source.method_9226(() -> class_2561.method_43470("Lumina: applied " + preset.commandName() + " to "
                + surfaceNames(surfaces) + " for " + players.size() + " player(s)"), false);
        return players.size();
    }

    /**
     * Always sends two lines, elytra then cape, and returns 1; a player with no stored entry shows
     * the DEFAULT state.
     */
    private static int showStatus(class_2168 source, class_3222 player) {
        VisualState state = ElytraGlow.stateFor(player);
        source.method_9226(() -> class_2561.method_43470(status(player.method_5820(), VisualSurface.ELYTRA, state.elytra())), false);
        source.method_9226(() -> class_2561.method_43470(status(player.method_5820(), VisualSurface.CAPE, state.cape())), false);
        return 1;
    }

    private static String status(String playerName, VisualSurface surface, SurfaceState state) {
        // The prefix carries name and surface, as in "Lumina <name> elytra: ", followed by entries
        // such as "<effect>=on" joined by ", "; if the surface supports no effects, only the
        // prefix is returned.
        StringJoiner result = new StringJoiner(", ", "Lumina " + playerName + " " + surface.commandName() + ": ", "");
        for (VisualEffect effect : VisualEffect.values()) {
            if (effect.supports(surface)) {
                result.add(effect.commandName() + "=" + (state.enabled(effect) ? "on" : "off"));
            }
        }
        return result.toString();
    }

    private static boolean supportsAny(VisualEffect effect, VisualSurface[] surfaces) {
        for (VisualSurface surface : surfaces) {
            if (effect.supports(surface)) return true;
        }
        return false;
    }

    private static String surfaceNames(VisualSurface[] surfaces) {
        // Reads a length of 2 as both surfaces; any one-element array prints that surface's
        // command name.
        return surfaces.length == 2 ? "elytra and cape" : surfaces[0].commandName();
    }

    /**
     * pastTense holds the word used in feedback text.
     */
    private enum Change {
        ON("enabled"),
        OFF("disabled"),
        TOGGLE("toggled");

        private final String pastTense;

        Change(String pastTense) {
            this.pastTense = pastTense;
        }
    }
}
