/*
 * Immutable bit set of the effects enabled on one surface, with one bit per VisualEffect ordinal;
 * every change returns a new instance.
 */
package com.fentatec.visual;

public record SurfaceState(int effectMask) {
	/**
	 * With 15 effects this is 32767. It must be declared before the constants below, because they
	 * run the constructor during class initialisation and would otherwise be masked with 0.
	 */
	private static final int KNOWN_EFFECTS_MASK = (1 << VisualEffect.values().length) - 1;
	public static final SurfaceState DISABLED = new SurfaceState(0);
	/**
	 * GLOW and SLICK give a mask of 3.
	 */
	public static final SurfaceState DEFAULT_ELYTRA = DISABLED
			.with(VisualEffect.GLOW, true)
			.with(VisualEffect.SLICK, true);
	public static final SurfaceState DEFAULT_CAPE = DISABLED.with(VisualEffect.GLOW, true);

	public SurfaceState {
		effectMask &= KNOWN_EFFECTS_MASK;
	}

	public boolean enabled(VisualEffect effect) {
		return (effectMask & effect.bit()) != 0;
	}

	public SurfaceState with(VisualEffect effect, boolean enabled) {
		return new SurfaceState(enabled ? effectMask | effect.bit() : effectMask & ~effect.bit());
	}

	public SurfaceState toggle(VisualEffect effect) {
		return with(effect, !enabled(effect));
	}

	public SurfaceState withAll(VisualSurface surface, boolean enabled) {
		int supported = VisualEffect.supportedMask(surface);
		return new SurfaceState(enabled ? effectMask | supported : effectMask & ~supported);
	}

	public SurfaceState normalized(VisualSurface surface) {
		return new SurfaceState(effectMask & VisualEffect.supportedMask(surface));
	}
}
