/*
 * Hooks the vanilla elytra layer so each entity's wings are drawn with its client-side elytra
 * effects. The HEAD injection records entity, state and buffers in instance fields for the
 * redirect of the wing-model draw call, which itself receives only pose stack, consumer, light and
 * overlay. The redirect chooses full-bright or normal light, wraps the consumer, draws either the
 * model's own geometry or the SLICK shape from PointedElytraRenderer, then asks VisualRenderPasses
 * for extra passes over the elytra texture.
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
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_979.class)
public abstract class ElytraLayerMixin {
    private static final String RENDER_METHOD = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V";
    private static final String RENDER_ELYTRA =
        "Lnet/minecraft/client/model/ElytraModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;II)V";

    /**
     * Shared between the HEAD injection and the redirect of one render call; DISABLED, with entity
     * and buffers null, until the first capture overwrites them.
     */
    @Unique
    private SurfaceState fentatec$currentState = SurfaceState.DISABLED;

    @Unique
    private class_1309 fentatec$currentEntity;

    @Unique
    private class_4597 fentatec$currentBuffers;

    @Inject(method = "method_17161", at = @At("HEAD"))
    private void fentatec$captureState(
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
        fentatec$currentState = ClientVisualStateManager.forEntity(entity, VisualSurface.ELYTRA);
        fentatec$currentEntity = entity;
        fentatec$currentBuffers = buffers;
    }

    @Redirect(
        method = "method_17161",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_563;method_60879(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;II)V")
    )
    private void fentatec$renderShape(
        class_563<?> model,
        class_4587 poseStack,
        class_4588 consumer,
        int packedLight,
        int packedOverlay
    ) {
        // Brightness and consumer wrapping both read the captured state and entity, so they are
        // only meaningful after the HEAD injection of this call.
        boolean fullBrightness = VisualEffectsVertexConsumer.usesFullBrightness(
            fentatec$currentState,
            fentatec$currentEntity
        );
        // 15728880 is the packed light value for maximum block and sky light
        int effectiveLight = fullBrightness ? 15728880 : packedLight;
        class_4588 effectiveConsumer = VisualEffectsVertexConsumer.apply(
            consumer,
            fentatec$currentState,
            fentatec$currentEntity
        );

        // SLICK draws the alternative wing shape instead of calling the model; the original model
        // call is never made in that case.
        if (fentatec$currentState.enabled(VisualEffect.SLICK)) {
            PointedElytraRenderer.render(model, poseStack, effectiveConsumer, effectiveLight, packedOverlay);
        } else {
            model.method_60879(poseStack, effectiveConsumer, effectiveLight, packedOverlay);
        }
        // Passes receive the unmodified packedLight and overlay, leaving VisualRenderPasses to
        // pick each pass's light; the texture comes from the captured entity.
        VisualRenderPasses.render(
            fentatec$currentBuffers,
            VisualRenderPasses.elytraTexture(fentatec$currentEntity),
            packedLight,
            packedOverlay,
            fentatec$currentState,
            fentatec$currentEntity,
            (passConsumer, passLight, passOverlay) -> {
                // Same SLICK check as the base draw, read from the field when each pass runs, so
                // passes use the same shape choice as the base draw while the state is unchanged.
                if (fentatec$currentState.enabled(VisualEffect.SLICK)) {
                    PointedElytraRenderer.render(model, poseStack, passConsumer, passLight, passOverlay);
                } else {
                    model.method_60879(poseStack, passConsumer, passLight, passOverlay);
                }
            }
        );
    }
}
