// Stand-in for Minecraft's elytra layer (class_979): draws the elytra model with the skin's elytra
// texture.
package net.minecraft;

public class class_979 {
    private final class_563<class_1309> model = new class_563<>();

    public void method_17161(class_4587 poseStack, class_4597 buffers, int light, class_1309 entity, float limbSwing,
                             float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        class_2960 texture = ((class_742) entity).method_52814().comp_1628();
        model.method_60879(poseStack, buffers.getBuffer(new class_1921("armor_cutout_no_cull", texture)), light, class_1921.NO_OVERLAY);
    }
}
