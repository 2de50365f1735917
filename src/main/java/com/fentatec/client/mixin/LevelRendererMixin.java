/*
 * Adjusts boolean local slot 23 of the level renderer's method_22710 right after method_23285
 * returns, so a request from VisualRenderPasses can turn it true.
 */
package com.fentatec.client.mixin;

import com.fentatec.client.render.VisualRenderPasses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    @ModifyVariable(
        method = "method_22710",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4618;method_23285()V", shift = At.Shift.AFTER),
        index = 23
    )
    private boolean fentatec$processRequestedOutline(boolean vanillaOutlineRendered) {
        // Short-circuit OR: when the local is already true, consumeOutlineRequest is not called at
        // all on that pass.
        return vanillaOutlineRendered || VisualRenderPasses.consumeOutlineRequest();
    }
}
