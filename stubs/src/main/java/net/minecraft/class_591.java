// Stand-in for Minecraft's player model (class_591): only its cape, drawn in white.
package net.minecraft;

public class class_591<T> {
    private final class_630 cloak = new class_630(
            new float[] {-5.0f, 0.0f, -1.0f}, new float[] {5.0f, 16.0f, 0.0f},
            new float[] {0.0f, 0.0f, 2.0f}, new float[] {0.1f, 0.0f, 0.0f});

    public void method_2823(class_4587 poseStack, class_4588 consumer, int light, int overlay) {
        cloak.render(poseStack, consumer, light, overlay, -1);
    }
}
