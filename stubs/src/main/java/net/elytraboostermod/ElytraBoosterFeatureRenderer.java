// Stand-in for another mod's elytra renderer (that mod can't be had): draws the elytra model like
// the elytra layer, but with the skin's cape texture.
package net.elytraboostermod;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_563;
import net.minecraft.class_742;

public class ElytraBoosterFeatureRenderer {
    private final class_563<class_1309> model = new class_563<>();

    public void render(class_4587 poseStack, class_4597 buffers, int light, class_1309 entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        class_2960 texture = ((class_742) entity).method_52814().comp_1627();
        model.method_60879(poseStack, buffers.getBuffer(new class_1921("armor_cutout_no_cull", texture)), light, class_1921.NO_OVERLAY);
    }
}
