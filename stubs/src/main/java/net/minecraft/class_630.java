// Stand-in for Minecraft's model part (class_630): one box, in sixteenths of a block, turned about
// its pivot.
package net.minecraft;

public class class_630 {
    private static final int[] CORNERS = {0, 1, 3, 2};
    private final float[] from;
    private final float[] to;
    private final float[] pivot;
    private final float[] rotation;

    public class_630(float[] from, float[] to, float[] pivot, float[] rotation) {
        this.from = from;
        this.to = to;
        this.pivot = pivot;
        this.rotation = rotation;
    }

    public void method_22703(class_4587 poseStack) {
        class_4587.Pose pose = poseStack.method_23760();
        pose.position().translate(pivot[0] / 16.0f, pivot[1] / 16.0f, pivot[2] / 16.0f)
                .rotateZYX(rotation[2], rotation[1], rotation[0]);
        pose.normal().rotateZYX(rotation[2], rotation[1], rotation[0]);
    }

    /** Host side: draws the box's six faces, four vertices each, in one colour. */
    public void render(class_4587 poseStack, class_4588 consumer, int light, int overlay, int colour) {
        poseStack.method_22903();
        method_22703(poseStack);
        class_4587.Pose pose = poseStack.method_23760();
        for (int axis = 0; axis < 3; axis++) {
            int first = (axis + 1) % 3;
            int second = (axis + 2) % 3;
            for (int side = 0; side < 2; side++) {
                float[] normal = new float[3];
                normal[axis] = side == 0 ? -1.0f : 1.0f;
                for (int corner : CORNERS) {
                    float[] point = new float[3];
                    point[axis] = side == 0 ? from[axis] : to[axis];
                    point[first] = (corner & 1) == 0 ? from[first] : to[first];
                    point[second] = (corner & 2) == 0 ? from[second] : to[second];
                    // Every face here spans the whole texture, with u and v from 0 to 1; the game
                    // maps each face to its own region from the cube's texture offset.
                    consumer.method_56824(pose, point[0] / 16.0f, point[1] / 16.0f, point[2] / 16.0f)
                            .method_39415(colour)
                            .method_22913(corner & 1, corner >> 1)
                            .method_22922(overlay)
                            .method_60803(light)
                            .method_60831(pose, normal[0], normal[1], normal[2]);
                }
            }
        }
        poseStack.method_22909();
    }
}
