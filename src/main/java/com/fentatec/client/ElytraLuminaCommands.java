/*
 * Registers the client-only lumina command, which reads and edits the local GlowConfig rather than
 * any server map. Bare lumina or lumina status prints every surface, and reload rereads the
 * config. The elytra, cape and both branches share one builder keyed by a surfaces array. Each
 * handler that changes the config then calls ClientVisualStateManager.sendLocalState, which
 * refreshes the local player's rendered entry and pushes the state to the server when the update
 * channel is available.
 */
package com.fentatec.client;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;
import com.fentatec.visual.VisualPreset;
import com.fentatec.visual.VisualSurface;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.StringJoiner;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class ElytraLuminaCommands {
    private ElytraLuminaCommands() {
    }

    public static void initialize() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                literal("lumina")
                        .executes(context -> showStatus(context.getSource(), VisualSurface.values()))
                        .then(literal("status").executes(context -> showStatus(context.getSource(), VisualSurface.values())))
                        .then(literal("reload").executes(context -> reload(context.getSource())))
                        .then(surfaceCommands("elytra", VisualSurface.ELYTRA))
                        .then(surfaceCommands("cape", VisualSurface.CAPE))
                        .then(surfaceCommands("both", VisualSurface.values()))));
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> surfaceCommands(
            String name,
            VisualSurface... surfaces
    ) {
        // Running a branch literal alone shows status for just its surfaces, the same as its
        // status child.
        LiteralArgumentBuilder<FabricClientCommandSource> branch = literal(name)
                .executes(context -> showStatus(context.getSource(), surfaces))
                .then(literal("status").executes(context -> showStatus(context.getSource(), surfaces)))
                .then(literal("all")
                        .then(literal("on")
                                .executes(context -> setAll(context.getSource(), surfaces, true)))
                        .then(literal("off")
                                .executes(context -> setAll(context.getSource(), surfaces, false))));

        LiteralArgumentBuilder<FabricClientCommandSource> effects = literal("effect");
        for (VisualEffect effect : VisualEffect.values()) {
            // An effect that no chosen surface supports gets no subcommand, mirroring the server
            // command tree.
            if (supportsAny(effect, surfaces)) {
                effects.then(effectCommand(effect, surfaces));
            }
        }
        branch.then(effects);

        LiteralArgumentBuilder<FabricClientCommandSource> presets = literal("preset");
        for (VisualPreset preset : VisualPreset.values()) {
            presets.then(literal(preset.commandName())
                    .executes(context -> applyPreset(context.getSource(), surfaces, preset)));
        }
        branch.then(presets);
        return branch;
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> effectCommand(
            VisualEffect effect,
            VisualSurface... surfaces
    ) {
        // The effect literal alone prints its current values; toggle passes null and on or off
        // pass a Boolean, which updateEffect tells apart.
        return literal(effect.commandName())
                .executes(context -> showEffect(context.getSource(), surfaces, effect))
                .then(literal("toggle")
                        .executes(context -> updateEffect(context.getSource(), surfaces, effect, null)))
                .then(literal("on")
                        .executes(context -> updateEffect(context.getSource(), surfaces, effect, true)))
                .then(literal("off")
                        .executes(context -> updateEffect(context.getSource(), surfaces, effect, false)));
    }

    private static boolean supportsAny(VisualEffect effect, VisualSurface[] surfaces) {
        for (VisualSurface surface : surfaces) {
            if (effect.supports(surface)) return true;
        }
        return false;
    }

    /**
     * Returns how many surfaces changed, for example 2 under both for an effect both surfaces
     * support and 1 if only one does.
     */
    private static int updateEffect(
            FabricClientCommandSource source,
            VisualSurface[] surfaces,
            VisualEffect effect,
            Boolean value
    ) {
        int changed = 0;
        for (VisualSurface surface : surfaces) {
            if (!effect.supports(surface)) continue;
            // A null value means toggle; otherwise the Boolean is unboxed to set the effect.
            if (value == null) GlowConfig.toggle(surface, effect);
            else GlowConfig.set(surface, effect, value);
            changed++;
        }
        // Sent once after all surfaces change rather than once per surface, so the server receives
        // one combined state.
        ClientVisualStateManager.sendLocalState();
        source.sendFeedback(class_2561.method_43470("Lumina: updated " + effect.commandName()
                + " on " + surfaceNames(surfaces)));
        return changed;
    }

    private static int setAll(FabricClientCommandSource source, VisualSurface[] surfaces, boolean enabled) {
        for (VisualSurface surface : surfaces) GlowConfig.setAll(surface, enabled);
        ClientVisualStateManager.sendLocalState();
        source.sendFeedback(class_2561.method_43470("Lumina: all " + surfaceNames(surfaces)
                + " effects " + (enabled ? "enabled" : "disabled")));
        // The command result is the surface count, 1 or 2.
        return surfaces.length;
    }

    private static int applyPreset(FabricClientCommandSource source, VisualSurface[] surfaces, VisualPreset preset) {
        for (VisualSurface surface : surfaces) GlowConfig.applyPreset(surface, preset);
        ClientVisualStateManager.sendLocalState();
        source.sendFeedback(class_2561.method_43470("Lumina: applied " + preset.commandName()
                + " to " + surfaceNames(surfaces)));
        return surfaces.length;
    }

    private static int reload(FabricClientCommandSource source) {
        // The state is sent even if the reload changed nothing; server-side setState then skips
        // the broadcast because the new state equals the stored one.
        GlowConfig.load();
        ClientVisualStateManager.sendLocalState();
        source.sendFeedback(class_2561.method_43470("Lumina: client channel config reloaded"));
        return 1;
    }

    private static int showEffect(FabricClientCommandSource source, VisualSurface[] surfaces, VisualEffect effect) {
        StringJoiner status = new StringJoiner(", ", "Lumina: ", "");
        for (VisualSurface surface : surfaces) {
            if (!effect.supports(surface)) continue;
            status.add(surface.commandName() + "=" + (GlowConfig.surface(surface).enabled(effect) ? "on" : "off"));
        }
        source.sendFeedback(class_2561.method_43470(effect.commandName() + " — " + status));
        return 1;
    }

    /**
     * Prints one line per surface from the local config, not from the synced map, so it shows the
     * local choice even on servers without sync.
     */
    private static int showStatus(FabricClientCommandSource source, VisualSurface... surfaces) {
        for (VisualSurface surface : surfaces) {
            SurfaceState state = GlowConfig.surface(surface);
            StringJoiner status = new StringJoiner(", ", "Lumina " + surface.commandName() + ": ", "");
            for (VisualEffect effect : VisualEffect.values()) {
                if (effect.supports(surface)) {
                    status.add(effect.commandName() + "=" + (state.enabled(effect) ? "on" : "off"));
                }
            }
            source.sendFeedback(class_2561.method_43470(status.toString()));
        }
        return surfaces.length;
    }

    private static String surfaceNames(VisualSurface[] surfaces) {
        // Same rule as the server commands: a length of 2 reads as both surfaces.
        return surfaces.length == 2 ? "elytra and cape" : surfaces[0].commandName();
    }
}
