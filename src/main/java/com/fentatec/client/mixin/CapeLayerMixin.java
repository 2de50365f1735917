/*
 * Hooks the cape layer's render method so a player's cape is drawn with that player's visual
 * effects. The HEAD injection stores the player, its cape SurfaceState and the buffer source in
 * instance fields, because the redirect that follows receives only the arguments of the model draw
 * call. The redirect draws the model once through an effect-wrapping consumer, at full brightness
 * when the effects ask for it, then lets VisualRenderPasses draw further passes of the same model.
 */
package com.fentatec.client.mixin;

import com.fentatec.client.ClientVisualStateManager;
import com.fentatec.client.render.VisualEffectsVertexConsumer;
import com.fentatec.client.render.VisualRenderPasses;
import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualSurface;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_972.class)
public abstract class CapeLayerMixin {
    private static final String RENDER_METHOD = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;FFFFFF)V";

    /**
     * DISABLED until the first capture, with player and buffers null; the redirect depends on the
     * HEAD injection of the same render call having run first and overwritten all three.
     */
    @Unique
    private SurfaceState fentatec$currentState = SurfaceState.DISABLED;

    @Unique
    private class_742 fentatec$currentPlayer;

    @Unique
    private class_4597 fentatec$currentBuffers;

    @Inject(method = "method_4177", at = @At("HEAD"))
    private void fentatec$captureState(
        class_4587 poseStack,
        class_4597 buffers,
        int packedLight,
        class_742 player,
        float limbSwing,
        float limbSwingAmount,
        float partialTick,
        float ageInTicks,
        float netHeadYaw,
        float headPitch,
        CallbackInfo callback
    ) {
        fentatec$currentState = ClientVisualStateManager.forEntity(player, VisualSurface.CAPE);
        fentatec$currentPlayer = player;
        fentatec$currentBuffers = buffers;
    }

    @Redirect(
        method = "method_4177",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_591;method_2823(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;II)V"
        )
    )
    private void fentatec$renderCape(
        class_591<class_742> model,
        class_4587 poseStack,
        class_4588 consumer,
        int packedLight,
        int packedOverlay
    ) {
        boolean fullBrightness = VisualEffectsVertexConsumer.usesFullBrightness(
            fentatec$currentState,
            fentatec$currentPlayer
        );
        // 15728880 is the packed light value for maximum block and sky light
        int effectiveLight = fullBrightness ? 15728880 : packedLight;
        class_4588 effectiveConsumer = VisualEffectsVertexConsumer.apply(
            consumer,
            fentatec$currentState,
            fentatec$currentPlayer
        );
        // This call takes the place of the original single draw, so the model is not drawn a
        // second time by the layer itself.
        model.method_2823(poseStack, effectiveConsumer, effectiveLight, packedOverlay);
        // Extra passes get the original packedLight, not effectiveLight, and the second argument
        // is taken from the player through method_52814().comp_1627(); each pass redraws the same
        // model with the same pose stack and whatever consumer, light and overlay the pass
        // supplies.
        VisualRenderPasses.render(
            fentatec$currentBuffers,
            fentatec$currentPlayer.method_52814().comp_1627(),
            packedLight,
            packedOverlay,
            fentatec$currentState,
            fentatec$currentPlayer,
            (passConsumer, passLight, passOverlay) -> model.method_2823(
                poseStack,
                passConsumer,
                passLight,
                passOverlay
            )
        );
    }
}
