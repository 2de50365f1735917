/*
 * Carries one player's visual state and a presence flag as a network payload; write and read must
 * keep the same field order: id, elytra mask, cape mask, flag. Decoded states pass through the
 * SurfaceState and VisualState constructors, so unknown or surface-unsupported bits sent by the
 * peer are dropped.
 */
package com.fentatec.network;

import com.fentatec.visual.SurfaceState;
import com.fentatec.visual.VisualState;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncVisualStatePayload(UUID playerId, VisualState state, boolean present) implements class_8710 {
	public static final class_8710.class_9154<SyncVisualStatePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("fentatec", "sync_visual_state_v2"));
	public static final class_9139<class_9129, SyncVisualStatePayload> CODEC = class_8710.method_56484(SyncVisualStatePayload::write, SyncVisualStatePayload::read);

	public static SyncVisualStatePayload present(UUID playerId, VisualState state) {
		return new SyncVisualStatePayload(playerId, state, true);
	}

	/**
	 * A removal still needs a state to encode, so it sends the all-off state with the flag
	 * cleared.
	 */
	public static SyncVisualStatePayload removed(UUID playerId) {
		return new SyncVisualStatePayload(playerId, VisualState.DISABLED, false);
	}

	private static void write(SyncVisualStatePayload payload, class_9129 buffer) {
		buffer.method_10797(payload.playerId);
		buffer.method_10804(payload.state.elytra().effectMask());
		buffer.method_10804(payload.state.cape().effectMask());
		buffer.method_52964(payload.present);
	}

	private static SyncVisualStatePayload read(class_9129 buffer) {
		// Java evaluates arguments left to right, so the first mask read becomes the elytra
		// surface, matching the order in write.
		return new SyncVisualStatePayload(buffer.method_10790(),
				new VisualState(new SurfaceState(buffer.method_10816()), new SurfaceState(buffer.method_10816())),
				buffer.readBoolean());
	}

	public class_8710.class_9154<SyncVisualStatePayload> method_56479() {
		return TYPE;
	}
}
