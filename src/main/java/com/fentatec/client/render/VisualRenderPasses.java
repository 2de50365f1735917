/*
 * Draws extra copies of caller-supplied geometry, one for each enabled additional effect, each
 * through its own class_1921 layer with a fixed per-pass color multiplier. render checks
 * hasAdditionalPass, picks a light value, then calls renderPass for each enabled effect.
 * renderPass wraps the layer buffer in PassColorVertexConsumer, then passes it through
 * VisualEffectsVertexConsumer.apply before handing it to the GeometryRenderer, so the effect tint
 * is computed first and the pass factors scale its result. The OUTLINE pass sets a static flag
 * that stays set until consumeOutlineRequest reads and clears it.
 */
package com.fentatec.client.render;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1664;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4618;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class VisualRenderPasses {
    private static final class_2960 DEFAULT_ELYTRA_TEXTURE = class_2960.method_60656("textures/entity/elytra.png");
    /**
     * Set by render when the OUTLINE pass draws; only consumeOutlineRequest clears it.
     */
    private static boolean outlineRequested;

    private VisualRenderPasses() {
    }

    public static boolean hasAdditionalPass(SurfaceState state) {
        return state.enabled(VisualEffect.ENTITY_TRANSLUCENT)
                || state.enabled(VisualEffect.ENTITY_TRANSLUCENT_EMISSIVE)
                || state.enabled(VisualEffect.ENERGY_SWIRL)
                || state.enabled(VisualEffect.ENTITY_DECAL)
                || state.enabled(VisualEffect.OUTLINE);
    }

    /**
     * Read-and-clear: after one set, two calls in a row return true and then false.
     */
    public static boolean consumeOutlineRequest() {
        boolean requested = outlineRequested;
        outlineRequested = false;
        return requested;
    }

    /**
     * Prefers comp_1628 over comp_1627, and uses comp_1627 only when method_7348(field_7559) is
     * true. Non-class_742 players, and players with neither value, get DEFAULT_ELYTRA_TEXTURE.
     */
    public static class_2960 elytraTexture(class_1309 player) {
        if (player instanceof class_742 clientPlayer) {
            class_2960 elytra = clientPlayer.method_52814().comp_1628();
            if (elytra != null) {
                return elytra;
            }
            class_2960 cape = clientPlayer.method_52814().comp_1627();
            if (cape != null && clientPlayer.method_7348(class_1664.field_7559)) {
                return cape;
            }
        }
        return DEFAULT_ELYTRA_TEXTURE;
    }

    /**
     * Uses the same two sources as elytraTexture in reverse priority: the gated comp_1627 first,
     * then comp_1628.
     */
    public static class_2960 boosterElytraTexture(class_1309 player) {
        if (player instanceof class_742 clientPlayer) {
            class_2960 cape = clientPlayer.method_52814().comp_1627();
            if (cape != null && clientPlayer.method_7348(class_1664.field_7559)) {
                return cape;
            }
            class_2960 elytra = clientPlayer.method_52814().comp_1628();
            if (elytra != null) {
                return elytra;
            }
        }
        return DEFAULT_ELYTRA_TEXTURE;
    }

    public static void render(class_4597 vertexConsumers, class_2960 texture, int light, int overlay, SurfaceState state, class_1309 player, GeometryRenderer renderer) {
        if (!hasAdditionalPass(state)) {
            return;
        }
        // When usesFullBrightness holds, the translucent and decal passes swap the incoming light
        // for 0xF000F0; the emissive, swirl and outline passes always use 0xF000F0.
        int passLight = VisualEffectsVertexConsumer.usesFullBrightness(state, player) ? 0xF000F0 : light;

        // Each pass multiplies the colors by fixed red, green and blue factors and scales alpha by
        // its last argument / 255; for example, 112 keeps about 44% of the input alpha.
        if (state.enabled(VisualEffect.ENTITY_TRANSLUCENT)) {
            renderPass(vertexConsumers, class_1921.method_23580(texture), passLight, overlay, state, player, renderer, 0.55f, 0.82f, 1.0f, 112);
        }
        if (state.enabled(VisualEffect.ENTITY_TRANSLUCENT_EMISSIVE)) {
            renderPass(vertexConsumers, class_1921.method_42600(texture), 0xF000F0, overlay, state, player, renderer, 0.58f, 0.9f, 1.0f, 148);
        }
        if (state.enabled(VisualEffect.ENERGY_SWIRL)) {
            // scroll rises from 0 to just under 1 over each 20000 units of method_658 and then
            // restarts; for example, 5000 gives offsets 0.25 and 0.15.
            float scroll = (class_156.method_658() % 20000L) / 20000.0f;
            renderPass(vertexConsumers, class_1921.method_23018(texture, scroll, scroll * 0.6f), 0xF000F0, overlay, state, player, renderer, 0.5f, 0.72f, 1.0f, 196);
        }
        if (state.enabled(VisualEffect.ENTITY_DECAL)) {
            renderPass(vertexConsumers, class_1921.method_23586(texture), passLight, overlay, state, player, renderer, 1.0f, 0.58f, 0.2f, 255);
        }
        if (state.enabled(VisualEffect.OUTLINE)) {
            // method_23286 receives the four ints before the pass is drawn, and the flag is set so
            // that a later consumeOutlineRequest returns true.
            class_4618 outlineConsumers = class_310.method_1551().method_22940().method_23003();
            outlineConsumers.method_23286(51, 235, 255, 255);
            outlineRequested = true;
            renderPass(outlineConsumers, class_1921.method_23287(texture), 0xF000F0, overlay, state, player, renderer, 0.2f, 0.92f, 1.0f, 255);
        }
    }

    private static void renderPass(class_4597 vertexConsumers, class_1921 layer, int light, int overlay, SurfaceState state, class_1309 player, GeometryRenderer renderer, float red, float green, float blue, int alpha) {
        class_4588 delegate = new PassColorVertexConsumer(vertexConsumers.getBuffer(layer), red, green, blue, alpha);
        renderer.render(VisualEffectsVertexConsumer.apply(delegate, state, player), light, overlay);
    }

    /**
     * Supplied by the caller to emit its geometry into the given consumer with the chosen light
     * and overlay; one render call may invoke it up to five times.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface GeometryRenderer {
        void render(class_4588 vertices, int light, int overlay);
    }

    @Environment(EnvType.CLIENT)
    private static final class PassColorVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final float red;
        private final float green;
        private final float blue;
        private final int alpha;

        private PassColorVertexConsumer(class_4588 delegate, float red, float green, float blue, int alpha) {
            this.delegate = delegate;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            this.delegate.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            // For example, input 200 with factor 0.55 gives 110, and input alpha 255 with pass
            // alpha 148 gives 148; clamping keeps every result within 0..255.
            this.delegate.method_1336(
                    class_3532.method_15340(Math.round(red * this.red), 0, 255),
                    class_3532.method_15340(Math.round(green * this.green), 0, 255),
                    class_3532.method_15340(Math.round(blue * this.blue), 0, 255),
                    class_3532.method_15340(Math.round(alpha * (this.alpha / 255.0f)), 0, 255));
            return this;
        }

        /**
         * This and the other overrides forward unchanged and return this, so chained calls keep
         * going through this wrapper.
         */
        @Override
        public class_4588 method_22913(float u, float v) {
            this.delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int overlayU, int overlayV) {
            this.delegate.method_60796(overlayU, overlayV);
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
    }
}
