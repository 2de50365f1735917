/*
 * Network payload carrying only the two surface masks, elytra first and then cape, with no player
 * id or presence flag.
 */
package com.fentatec.network;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualState;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record UpdateVisualStatePayload(VisualState state) implements class_8710 {
	public static final class_8710.class_9154<UpdateVisualStatePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("fentatec", "update_visual_state_v2"));
	public static final class_9139<class_9129, UpdateVisualStatePayload> CODEC = class_8710.method_56484(UpdateVisualStatePayload::write, UpdateVisualStatePayload::read);

	private static void write(UpdateVisualStatePayload payload, class_9129 buffer) {
		buffer.method_10804(payload.state.elytra().effectMask());
		buffer.method_10804(payload.state.cape().effectMask());
	}

	private static UpdateVisualStatePayload read(class_9129 buffer) {
		// Decoding through the constructors masks off unknown and surface-unsupported bits, so a
		// peer that sends SLICK on the cape gets a cape mask without it.
		return new UpdateVisualStatePayload(new VisualState(
				new SurfaceState(buffer.method_10816()),
				new SurfaceState(buffer.method_10816())
		));
	}

	public class_8710.class_9154<UpdateVisualStatePayload> method_56479() {
		return TYPE;
	}
}
