/*
 * Draws both elytra wings as flat or thickened cells taken from the SlickElytraShape grid instead
 * of as plain model boxes. render fetches the current pack and the two wing parts through the
 * accessor. renderWing then applies each wing's pose and, for every solid cell, emits a front
 * quad, an optional back quad and optional side walls where a neighbour cell is empty. All
 * vertices go through vertex, which scales pack units by 1/16. uvU and uvV map each corner back
 * into the texture region the pack describes.
 */
package com.fentatec.client.render;

import com.fentatec.client.mixin.ElytraModelAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_563;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public final class PointedElytraRenderer {
    private PointedElytraRenderer() {}

    public static void render(
            class_563<?> model,
            class_4587 poseStack,
            class_4588 consumer,
            int packedLight,
            int packedOverlay
    ) {
        // Both wings are given this same pack object.
        SlickElytraPack pack = SlickElytraShape.pack();
        ElytraModelAccessor accessor = (ElytraModelAccessor) model;
        renderWing(pack, accessor.fentatec$getLeftWing(), false, poseStack, consumer, packedLight, packedOverlay);
        renderWing(pack, accessor.fentatec$getRightWing(), true, poseStack, consumer, packedLight, packedOverlay);
    }

    private static void renderWing(
            SlickElytraPack pack,
            class_630 wing,
            boolean mirrored,
            class_4587 poseStack,
            class_4588 consumer,
            int packedLight,
            int packedOverlay
    ) {
        // m flips x, so the right wing (mirrored) lies at positive x and the left wing lies at
        // negative x.
        float m = mirrored ? 1.0f : -1.0f;
        // With the defaults, cells are 10/16 = 0.625 wide and 24/24 = 1 high.
        float cellWidth = pack.width() / pack.columns();
        float cellHeight = pack.height() / pack.rows();
        // Changes made by wing.method_22703 sit between method_22903 here and method_22909 at the
        // end, so the second wing starts from the same pose as the first.
        poseStack.method_22903();
        wing.method_22703(poseStack);

        for (int row = 0; row < pack.rows(); row++) {
            for (int column = 0; column < pack.columns(); column++) {
                if (!SlickElytraShape.isSolid(column, row)) continue;

                // Neighbours outside the grid report empty, so border cells need no bounds checks.
                boolean leftSolid = SlickElytraShape.isSolid(column - 1, row);
                boolean rightSolid = SlickElytraShape.isSolid(column + 1, row);
                boolean topSolid = SlickElytraShape.isSolid(column, row - 1);
                boolean bottomSolid = SlickElytraShape.isSolid(column, row + 1);
                // Column 0 sits at the outer edge. With the defaults it spans x 10 to 9.375. An
                // edge that touches a solid neighbour is pushed 0.02 further into it, so adjacent
                // quads overlap instead of leaving a seam.
                float leftEdge = pack.width() - column * cellWidth + (leftSolid ? pack.seamOverlap() : 0.0f);
                float rightEdge = pack.width() - (column + 1) * cellWidth - (rightSolid ? pack.seamOverlap() : 0.0f);
                float leftX = m * leftEdge;
                float rightX = m * rightEdge;
                // Rows run downward from y 0, and touching edges are extended by seamOverlap in
                // the same way.
                float topY = row * cellHeight - (topSolid ? pack.seamOverlap() : 0.0f);
                float bottomY = (row + 1) * cellHeight + (bottomSolid ? pack.seamOverlap() : 0.0f);
                Point topLeft = new Point(leftX, topY);
                Point topRight = new Point(rightX, topY);
                Point bottomRight = new Point(rightX, bottomY);
                Point bottomLeft = new Point(leftX, bottomY);

                // The front face goes at -halfThickness. When the thickness is zero, only this
                // single flat face is drawn.
                quad(pack, poseStack, consumer, packedLight, packedOverlay,
                        pack.halfThickness() == 0.0f ? 0.0f : -pack.halfThickness(),
                        false, topLeft, topRight, bottomRight, bottomLeft);
                if (pack.halfThickness() == 0.0f) continue;
                // Listing the corners in reverse order and giving a +z normal makes this quad face
                // the opposite way at +halfThickness.
                quad(pack, poseStack, consumer, packedLight, packedOverlay,
                        pack.halfThickness(), true, bottomLeft, bottomRight, topRight, topLeft);

                // Walls are drawn only when renderPerimeter is set, and only on sides with no
                // solid neighbour, so faces between two solid cells are never emitted.
                if (!pack.renderPerimeter()) continue;
                if (!leftSolid) {
                    // The outer side of a cell lies at larger |x|, so its normal is m. On the
                    // opposite side the normal is -m.
                    edge(pack, poseStack, consumer, packedLight, packedOverlay,
                            topLeft, bottomLeft, m, 0.0f);
                }
                if (!rightSolid) {
                    edge(pack, poseStack, consumer, packedLight, packedOverlay,
                            bottomRight, topRight, -m, 0.0f);
                }
                if (!topSolid) {
                    // Top walls face -y because rows grow downward.
                    edge(pack, poseStack, consumer, packedLight, packedOverlay,
                            topRight, topLeft, 0.0f, -1.0f);
                }
                if (!bottomSolid) {
                    edge(pack, poseStack, consumer, packedLight, packedOverlay,
                            bottomLeft, bottomRight, 0.0f, 1.0f);
                }
            }
        }

        poseStack.method_22909();
    }

    /**
     * Emits one face at a fixed depth with a normal along z. The back face takes its u origin from
     * backU and the front face from frontU.
     */
    private static void quad(
            SlickElytraPack pack,
            class_4587 poseStack,
            class_4588 consumer,
            int packedLight,
            int packedOverlay,
            float depth,
            boolean back,
            Point a,
            Point b,
            Point c,
            Point d
    ) {
        float normalZ = back ? 1.0f : -1.0f;
        float u = back ? pack.backU() : pack.frontU();
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, a, depth, uvU(pack, a, u), uvV(pack, a), 0.0f, 0.0f, normalZ);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, b, depth, uvU(pack, b, u), uvV(pack, b), 0.0f, 0.0f, normalZ);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, c, depth, uvU(pack, c, u), uvV(pack, c), 0.0f, 0.0f, normalZ);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, d, depth, uvU(pack, d, u), uvV(pack, d), 0.0f, 0.0f, normalZ);
    }

    /**
     * Emits a wall from corner a to corner b that spans the full thickness. The front-depth
     * vertices use frontU and the back-depth vertices use backU, so each end of the wall samples
     * the same texture as the face it meets.
     */
    private static void edge(
            SlickElytraPack pack,
            class_4587 poseStack,
            class_4588 consumer,
            int packedLight,
            int packedOverlay,
            Point a,
            Point b,
            float normalX,
            float normalY
    ) {
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, a, -pack.halfThickness(), uvU(pack, a, pack.frontU()), uvV(pack, a), normalX, normalY, 0.0f);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, b, -pack.halfThickness(), uvU(pack, b, pack.frontU()), uvV(pack, b), normalX, normalY, 0.0f);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, b, pack.halfThickness(), uvU(pack, b, pack.backU()), uvV(pack, b), normalX, normalY, 0.0f);
        vertex(pack, poseStack, consumer, packedLight, packedOverlay, a, pack.halfThickness(), uvU(pack, a, pack.backU()), uvV(pack, a), normalX, normalY, 0.0f);
    }

    /**
     * Positions are in pack units and are divided by 16 here. A 10-unit-wide wing therefore spans
     * 0.625 after scaling.
     */
    private static void vertex(
            SlickElytraPack pack,
            class_4587 poseStack,
            class_4588 consumer,
            int packedLight,
            int packedOverlay,
            Point point,
            float z,
            float u,
            float v,
            float normalX,
            float normalY,
            float normalZ
    ) {
        consumer.method_56824(poseStack.method_23760(), point.x() / 16.0f, point.y() / 16.0f, z / 16.0f)
                .method_39415(-1)
                .method_22913(u, v)
                .method_22922(packedOverlay)
                .method_60803(packedLight)
                .method_60831(poseStack.method_23760(), normalX, normalY, normalZ);
    }

    /**
     * Uses |x|, so both mirrored wings sample the same texture. The outer edge (|x| = width) maps
     * to u and the inner edge (x = 0) maps to u + wingUSize. With the defaults, x 9.375 gives (36
     * + 0.625) / 64 ≈ 0.572.
     */
    private static float uvU(SlickElytraPack pack, Point point, float u) {
        float normalizedX = pack.width() - Math.min(pack.width(), Math.abs(point.x()));
        return (u + normalizedX * pack.wingUSize() / pack.width()) / pack.textureWidth();
    }

    private static float uvV(SlickElytraPack pack, Point point) {
        // y is clamped to the range 0 to height. With the defaults, y 12 gives (2 + 12 × 20 / 24)
        // / 32 = 0.375.
        float normalizedY = Math.min(pack.height(), Math.max(0.0f, point.y()));
        return (pack.vStart() + normalizedY * pack.vSize() / pack.height()) / pack.textureHeight();
    }

    /**
     * One cell corner in pack units. Depth is passed to vertex separately.
     */
    @Environment(EnvType.CLIENT)
    private record Point(float x, float y) {}
}
