/*
 * Checks the effect masks directly: which bits each surface allows, how states clamp and edit
 * them, and what each preset gives on both surfaces.
 */
package com.fentatec.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class VisualRulesTest {
	@Test
	void masksFollowWhatEachSurfaceSupports() {
		assertEquals(0x7FFF, VisualEffect.supportedMask(VisualSurface.ELYTRA));
		// 0x7F7D is 0x7FFF without bits 1 and 7 (0x82), the two effects missing from the cape's
		// status line.
		assertEquals(0x7F7D, VisualEffect.supportedMask(VisualSurface.CAPE));
		assertEquals(1 << 8, VisualEffect.LANDING_FLASH.bit());
		assertEquals(3, SurfaceState.DEFAULT_ELYTRA.effectMask());
	}

	@Test
	void statesDropBitsTheirSurfaceLacks() {
		// A new state clears every bit above the fifteen supported ones.
		assertEquals(0x7FFF, new SurfaceState(0xFFFFF).effectMask());
		VisualState state = new VisualState(new SurfaceState(-1), new SurfaceState(-1));
		assertEquals(0x7FFF, state.elytra().effectMask());
		assertEquals(0x7F7D, state.cape().effectMask());
	}

	@Test
	void editsTouchOnlyTheirSurfaceAndSkipUnsupportedEffects() {
		VisualState state = VisualState.DEFAULT;
		// An edit the surface can't take returns the very same instance.
		assertSame(state, state.withEffect(VisualSurface.CAPE, VisualEffect.SLICK, true));
		assertSame(state, state.toggle(VisualSurface.CAPE, VisualEffect.DUAL_WING));

		VisualState toggled = state.toggle(VisualSurface.ELYTRA, VisualEffect.GLOW).toggle(VisualSurface.CAPE, VisualEffect.PULSE);
		assertEquals(2, toggled.elytra().effectMask());
		// The default cape 1 with pulse (8) toggled gives 9; the default elytra 3 with glow
		// toggled gives 2.
		assertEquals(9, toggled.cape().effectMask());

		VisualState all = VisualState.DISABLED.withAll(VisualSurface.CAPE, true);
		assertEquals(0x7F7D, all.cape().effectMask());
		assertEquals(0, all.elytra().effectMask());
		assertEquals(0x7F7D, all.withAll(VisualSurface.ELYTRA, true).withAll(VisualSurface.ELYTRA, false).cape().effectMask());
	}

	@Test
	void presetsReplaceTheSurfaceState() {
		// Rows follow preset ordinal order as elytra then cape. Each cape value is the elytra
		// value without bits 1 and 7, for example 207 − 130 = 77. Starting from all bits set shows
		// that presets replace the state and don't merge into it.
		int[][] expected = {{0, 0}, {3, 1}, {207, 77}, {307, 305}, {22529, 22529}, {8871, 8741}};
		for (VisualPreset preset : VisualPreset.values()) {
			VisualState state = new VisualState(new SurfaceState(-1), new SurfaceState(-1))
					.withPreset(VisualSurface.ELYTRA, preset)
					.withPreset(VisualSurface.CAPE, preset);
			assertEquals(expected[preset.ordinal()][0], state.elytra().effectMask(), preset + " on the elytra");
			assertEquals(expected[preset.ordinal()][1], state.cape().effectMask(), preset + " on the cape");
		}
	}
}
