// Stand-in for Minecraft's cape layer (class_972): draws the player model's cape with the skin's cape
// texture.
package net.minecraft;

public class class_972 {
    private final class_591<class_742> model = new class_591<>();

    public void method_4177(class_4587 poseStack, class_4597 buffers, int light, class_742 player, float limbSwing,
                            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        class_2960 texture = player.method_52814().comp_1627();
        model.method_2823(poseStack, buffers.getBuffer(new class_1921("entity_solid", texture)), light, class_1921.NO_OVERLAY);
    }
}
