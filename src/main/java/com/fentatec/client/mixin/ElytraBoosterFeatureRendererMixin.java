/*
 * Applies the per-entity elytra effects to the wings drawn by a separate elytra booster mod's
 * feature renderer, when that mod is present. @Pseudo with a string target, plus require = 0 on
 * both hooks, lets the game load without that mod: a missing class or method just leaves the hooks
 * unapplied. As in the vanilla elytra layer, the HEAD injection captures entity, state and
 * buffers, and the redirect draws the wings through a wrapped consumer, then hands extra passes to
 * VisualRenderPasses using the booster texture.
 */
package com.fentatec.client.mixin;

import com.fentatec.client.ClientVisualStateManager;
import com.fentatec.client.render.PointedElytraRenderer;
import com.fentatec.client.render.VisualEffectsVertexConsumer;
import com.fentatec.client.render.VisualRenderPasses;
import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualEffect;
import com.fentatec.visual.VisualSurface;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_563;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "net/elytraboostermod/ElytraBoosterFeatureRenderer", remap = false)
public abstract class ElytraBoosterFeatureRendererMixin {
    private static final String RENDER_ELYTRA =
        "Lnet/minecraft/client/model/ElytraModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;II)V";

    /**
     * Per-renderer-instance fields bridging the two hooks; the state stays DISABLED and the entity
     * and buffers null until the first capture.
     */
    @Unique
    private SurfaceState fentatec$boosterState = SurfaceState.DISABLED;

    @Unique
    private class_1309 fentatec$boosterEntity;

    @Unique
    private class_4597 fentatec$boosterBuffers;

    @Inject(
        method = "render",
        at = @At("HEAD"),
        require = 0
    )
    private void fentatec$captureBoosterState(
        class_4587 poseStack,
        class_4597 buffers,
        int packedLight,
        class_1309 entity,
        float limbSwing,
        float limbSwingAmount,
        float partialTick,
        float ageInTicks,
        float netHeadYaw,
        float headPitch,
        CallbackInfo callback
    ) {
        fentatec$boosterState = ClientVisualStateManager.forEntity(entity, VisualSurface.ELYTRA);
        fentatec$boosterEntity = entity;
        fentatec$boosterBuffers = buffers;
    }

    /**
     * The mixin turns remapping off for the foreign class, so remap = true on this target alone
     * lets the game's own model method name be remapped.
     */
    @Redirect(
        method = "render",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_563;method_60879(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;II)V", remap = true),
        require = 0
    )
    private void fentatec$renderBoosterElytra(
        class_563<?> model,
        class_4587 poseStack,
        class_4588 consumer,
        int packedLight,
        int packedOverlay
    ) {
        boolean fullBrightness = VisualEffectsVertexConsumer.usesFullBrightness(
            fentatec$boosterState,
            fentatec$boosterEntity
        );
        // 15728880 is the packed light value for maximum block and sky light
        int effectiveLight = fullBrightness ? 15728880 : packedLight;
        class_4588 effectiveConsumer = VisualEffectsVertexConsumer.apply(
            consumer,
            fentatec$boosterState,
            fentatec$boosterEntity
        );

        // SLICK replaces the model's own geometry with PointedElytraRenderer; the same choice is
        // repeated inside the pass lambda so every pass matches the base shape.
        if (fentatec$boosterState.enabled(VisualEffect.SLICK)) {
            PointedElytraRenderer.render(model, poseStack, effectiveConsumer, effectiveLight, packedOverlay);
        } else {
            model.method_60879(poseStack, effectiveConsumer, effectiveLight, packedOverlay);
        }
        // Passes start from the original packedLight, so full brightness chosen above applies only
        // to the base draw unless VisualRenderPasses picks it again.
        VisualRenderPasses.render(
            fentatec$boosterBuffers,
            VisualRenderPasses.boosterElytraTexture(fentatec$boosterEntity),
            packedLight,
            packedOverlay,
            fentatec$boosterState,
            fentatec$boosterEntity,
            (passConsumer, passLight, passOverlay) -> {
                // The lambda reads the field when each pass runs rather than a copied local, so it
                // uses whatever state is stored at that moment.
                if (fentatec$boosterState.enabled(VisualEffect.SLICK)) {
                    PointedElytraRenderer.render(model, poseStack, passConsumer, passLight, passOverlay);
                } else {
                    model.method_60879(poseStack, passConsumer, passLight, passOverlay);
                }
            }
        );
    }
}
