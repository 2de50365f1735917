// Stand-in for Minecraft's elytra model (class_563): two wing boxes, drawn in white.
package net.minecraft;

public class class_563<T> {
    /**
     * Fixed wing angles here; the game animates them from the wearer's flight.
     */
    private final class_630 field_3365 = new class_630(
            new float[] {-10.0f, 0.0f, 0.0f}, new float[] {0.0f, 20.0f, 2.0f},
            new float[] {5.0f, 0.0f, 0.0f}, new float[] {0.2618f, 0.0f, -0.2618f});
    private final class_630 field_27412 = new class_630(
            new float[] {0.0f, 0.0f, 0.0f}, new float[] {10.0f, 20.0f, 2.0f},
            new float[] {-5.0f, 0.0f, 0.0f}, new float[] {0.2618f, 0.0f, 0.2618f});

    public void method_60879(class_4587 poseStack, class_4588 consumer, int light, int overlay) {
        field_3365.render(poseStack, consumer, light, overlay, -1);
        field_27412.render(poseStack, consumer, light, overlay, -1);
    }
}
