/*
 * Exposes the fields field_3365 and field_27412 of class_563 through generated getters that code
 * outside the model class can call.
 */
package com.fentatec.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_563;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_563.class)
public interface ElytraModelAccessor {
    @Accessor("field_3365")
    class_630 fentatec$getLeftWing();

    @Accessor("field_27412")
    class_630 fentatec$getRightWing();
}
