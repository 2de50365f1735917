/*
 * Holds the shape settings: grid size, wing size and half thickness in pack units, the seam
 * overlap, whether walls are drawn, and the texture region that faces and walls sample.
 */
package com.fentatec.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record SlickElytraPack(
        int columns,
        int rows,
        float width,
        float height,
        float halfThickness,
        float seamOverlap,
        boolean renderPerimeter,
        float textureWidth,
        float textureHeight,
        float frontU,
        float backU,
        float wingUSize,
        float vStart,
        float vSize
) {
    /**
     * Used before any file loads and when both pack files fail. Walls are off in this set.
     */
    public static SlickElytraPack defaults() {
        return new SlickElytraPack(16, 24, 10.0f, 24.0f, 0.2f, 0.02f, false, 64.0f, 32.0f, 36.0f, 36.0f, 10.0f, 2.0f, 20.0f);
    }
}
