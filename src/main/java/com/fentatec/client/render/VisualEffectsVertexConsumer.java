/*
 * Wraps a class_4588 so that each four-channel method_1336 call is re-tinted before it is
 * forwarded, while the other overridden calls pass straight through to the wrapped instance. apply
 * only wraps when the SurfaceState turns on at least one tinting effect. The constructor captures
 * time, a velocity-based speed and the LandingFlashTracker intensity once, so every vertex sent
 * through one wrapper shares those values. method_22912 must come before method_1336 for a vertex,
 * because the position-dependent effects read the x, y and z it stores. VisualRenderPasses uses
 * usesFullBrightness to choose its light value.
 */
package com.fentatec.client.render;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_3532;
import net.minecraft.class_4588;

@Environment(EnvType.CLIENT)
public final class VisualEffectsVertexConsumer implements class_4588 {
    /**
     * Period of COLOR_SHIFT, measured in the same units as timeSeconds.
     */
    private static final float COLOR_SHIFT_CYCLE_SECONDS = 8.0f;
    private static final float TWO_PI = (float) Math.PI * 2.0f;

    private final class_4588 delegate;
    private final SurfaceState state;
    private final float timeSeconds;
    private final float speed;
    private final float landingFlash;
    /**
     * Last position given to method_22912, which the WAVES, DUAL_WING, SHIMMER and MIRROR terms of
     * method_1336 read.
     */
    private float x;
    private float y;
    private float z;

    private VisualEffectsVertexConsumer(class_4588 delegate, SurfaceState state, class_1309 player) {
        this.delegate = delegate;
        this.state = state;
        // Sampled once per wrapper rather than per vertex, so all vertices in a pass use the same
        // animation time; the method_658 result is scaled by 1/1000.
        this.timeSeconds = class_156.method_658() / 1000.0f;
        // The velocity length is divided by 1.5 and capped at 1; for example, length 0.75 gives
        // 0.5 and length 3 gives 1.
        this.speed = Math.min(1.0f, (float) player.method_18798().method_1033() / 1.5f);
        this.landingFlash = LandingFlashTracker.intensity(player);
    }

    /**
     * Returns the delegate unchanged when no tinting effect is on. GLOW is not in the tint set, so
     * GLOW on its own affects only lighting, through usesFullBrightness.
     */
    public static class_4588 apply(class_4588 delegate, SurfaceState state, class_1309 player) {
        if (!hasColorEffect(state)) {
            return delegate;
        }
        return new VisualEffectsVertexConsumer(delegate, state, player);
    }

    /**
     * && binds tighter than ||, so the flash-intensity check applies only to LANDING_FLASH; GLOW
     * or PULSE alone already return true.
     */
    public static boolean usesFullBrightness(SurfaceState state, class_1309 player) {
        return state.enabled(VisualEffect.GLOW)
                || state.enabled(VisualEffect.PULSE)
                || state.enabled(VisualEffect.LANDING_FLASH) && LandingFlashTracker.intensity(player) > 0.0f;
    }

    private static boolean hasColorEffect(SurfaceState state) {
        return state.enabled(VisualEffect.COLOR_SHIFT)
                || state.enabled(VisualEffect.PULSE)
                || state.enabled(VisualEffect.SPEED)
                || state.enabled(VisualEffect.SHIMMER)
                || state.enabled(VisualEffect.WAVES)
                || state.enabled(VisualEffect.DUAL_WING)
                || state.enabled(VisualEffect.LANDING_FLASH)
                || state.enabled(VisualEffect.MIRROR);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.delegate.method_22912(x, y, z);
        return this;
    }

    /**
     * Builds the tint as a weighted average that starts from white with weight 1: each color term
     * adds its channels times a weight and adds that weight to tintWeight. Brightness is averaged
     * the same way. Each output channel is input * (sum / tintWeight) * brightness, rounded and
     * clamped to 0..255, and alpha is forwarded untouched.
     */
    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        float tintRed = 1.0f;
        float tintGreen = 1.0f;
        float tintBlue = 1.0f;
        float tintWeight = 1.0f;
        float brightness = 1.0f;
        float brightnessWeight = 1.0f;

        if (this.state.enabled(VisualEffect.COLOR_SHIFT)) {
            // The phase repeats each time timeSeconds advances by 8.
            float phase = fraction(this.timeSeconds / COLOR_SHIFT_CYCLE_SECONDS);
            int color = class_3532.method_15369(phase, 0.85f, 1.0f);
            float weight = 1.4f;
            tintRed += red(color) * weight;
            tintGreen += green(color) * weight;
            tintBlue += blue(color) * weight;
            tintWeight += weight;
        }

        if (this.state.enabled(VisualEffect.SPEED)) {
            // Speed 0 gives phase 0.56 and weight 0.45, while speed 1 gives phase 0 and weight
            // 1.8, so faster motion both changes the color and makes it dominate the blend.
            int color = class_3532.method_15369(0.56f * (1.0f - this.speed), 0.9f, 1.0f);
            float weight = 0.45f + this.speed * 1.35f;
            tintRed += red(color) * weight;
            tintGreen += green(color) * weight;
            tintBlue += blue(color) * weight;
            tintWeight += weight;
            brightness += 0.72f + this.speed * 0.28f;
            brightnessWeight += 1.0f;
        }

        if (this.state.enabled(VisualEffect.WAVES)) {
            float phase = fraction(this.timeSeconds * 0.13f + this.x * 0.055f + this.y * 0.085f + this.z * 0.025f);
            int color = class_3532.method_15369(phase, 0.78f, 1.0f);
            float weight = 1.25f;
            tintRed += red(color) * weight;
            tintGreen += green(color) * weight;
            tintBlue += blue(color) * weight;
            tintWeight += weight;
        }

        if (this.state.enabled(VisualEffect.DUAL_WING)) {
            // The x >= 0 and x < 0 sides get phase offsets half a cycle apart (0.08 and 0.58), so
            // the two sides show different colors.
            float phase = fraction(this.timeSeconds * 0.045f + (this.x >= 0.0f ? 0.08f : 0.58f) + this.y * 0.015f);
            int color = class_3532.method_15369(phase, 0.82f, 1.0f);
            float weight = 1.2f;
            tintRed += red(color) * weight;
            tintGreen += green(color) * weight;
            tintBlue += blue(color) * weight;
            tintWeight += weight;
        }

        if (this.state.enabled(VisualEffect.PULSE)) {
            // pulse swings between 0 and 1 with a period of 2.4 in timeSeconds.
            float pulse = 0.5f + 0.5f * class_3532.method_15374(this.timeSeconds * TWO_PI / 2.4f);
            brightness += 0.55f + pulse * 0.45f;
            brightnessWeight += 1.0f;
        }

        if (this.state.enabled(VisualEffect.SHIMMER)) {
            // crest is 1 at phase 0.5 and falls to 0 at distance 0.16. For example, phase 0.58
            // gives distance 0.08, crest 0.5, squared 0.25, which adds 0.64 + 0.09 = 0.73 to
            // brightness.
            float phase = fraction(this.x * 0.18f + this.y * 0.08f - this.timeSeconds * 0.55f);
            float distance = Math.abs(phase - 0.5f);
            float crest = Math.max(0.0f, 1.0f - distance / 0.16f);
            crest *= crest;
            brightness += 0.64f + crest * 0.36f;
            brightnessWeight += 1.0f;
        }

        if (this.state.enabled(VisualEffect.MIRROR)) {
            // abs keeps pulse in 0.5..1. Blue always adds the full weight while red and green add
            // less, which tilts the tint toward blue.
            float pulse = 0.5f + 0.5f * Math.abs(class_3532.method_15374((this.x - this.y + this.z * 0.5f) * 1.7f + this.timeSeconds * 1.8f));
            float weight = 1.35f;
            tintRed += (0.72f + pulse * 0.28f) * weight;
            tintGreen += (0.78f + pulse * 0.22f) * weight;
            tintBlue += weight;
            tintWeight += weight;
            brightness += 0.68f + pulse * 0.32f;
            brightnessWeight += 1.0f;
        }

        // Averaged before the landing flash so the flash can raise the result through max instead
        // of being diluted. For example, SPEED at speed 0 plus SHIMMER at crest 0 gives (1 + 0.72
        // + 0.64) / 3 ≈ 0.79.
        brightness /= brightnessWeight;

        // At intensity 1 the flash weight is 3, pulling the tint toward its own mix with green and
        // blue reduced relative to red, and brightness becomes at least 0.75 + 0.25 * intensity.
        if (this.state.enabled(VisualEffect.LANDING_FLASH) && this.landingFlash > 0.0f) {
            float weight = this.landingFlash * 3.0f;
            tintRed += weight;
            tintGreen += weight * 0.92f;
            tintBlue += weight * 0.68f;
            tintWeight += weight;
            brightness = Math.max(brightness, 0.75f + this.landingFlash * 0.25f);
        }

        // Example with only COLOR_SHIFT and a sampled red of 1: tintRed = (1 + 1.4) / 2.4 * 1 = 1,
        // so that channel passes through unchanged.
        tintRed = tintRed / tintWeight * brightness;
        tintGreen = tintGreen / tintWeight * brightness;
        tintBlue = tintBlue / tintWeight * brightness;

        this.delegate.method_1336(
                clampColor(red * tintRed),
                clampColor(green * tintGreen),
                clampColor(blue * tintBlue),
                alpha);
        return this;
    }

    /**
     * This and the remaining overrides forward unchanged and return this, so chained calls keep
     * going through the wrapper.
     */
    @Override
    public class_4588 method_22913(float u, float v) {
        this.delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        this.delegate.method_60796(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        this.delegate.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        this.delegate.method_22914(x, y, z);
        return this;
    }

    /**
     * Wraps every phase before it reaches method_15369 or the SHIMMER distance test.
     */
    private static float fraction(float value) {
        return value - class_3532.method_15375(value);
    }

    /**
     * Unpacks bits 16–23 of a packed color into the 0..1 range; green and blue use bits 8–15 and
     * 0–7.
     */
    private static float red(int color) {
        return (color >> 16 & 0xff) / 255.0f;
    }

    private static float green(int color) {
        return (color >> 8 & 0xff) / 255.0f;
    }

    private static float blue(int color) {
        return (color & 0xff) / 255.0f;
    }

    private static int clampColor(float color) {
        return class_3532.method_15340(Math.round(color), 0, 255);
    }
}
