/*
 * Pairs the elytra and cape states and offers copy-on-change edits addressed by surface; each edit
 * routes through withSurface and therefore through the normalising constructor.
 */
package com.fentatec.visual;

public record VisualState(SurfaceState elytra, SurfaceState cape) {
	public static final VisualState DISABLED = new VisualState(SurfaceState.DISABLED, SurfaceState.DISABLED);
	public static final VisualState DEFAULT = new VisualState(SurfaceState.DEFAULT_ELYTRA, SurfaceState.DEFAULT_CAPE);

	/**
	 * Normalising here guarantees that no instance holds a bit its surface cannot show, whatever
	 * masks the caller passes.
	 */
	public VisualState {
		elytra = elytra.normalized(VisualSurface.ELYTRA);
		cape = cape.normalized(VisualSurface.CAPE);
	}

	public SurfaceState surface(VisualSurface surface) {
		// Any surface other than ELYTRA maps to the cape.
		return surface == VisualSurface.ELYTRA ? elytra : cape;
	}

	public VisualState withSurface(VisualSurface surface, SurfaceState state) {
		return surface == VisualSurface.ELYTRA
				? new VisualState(state, cape)
				: new VisualState(elytra, state);
	}

	public VisualState withEffect(VisualSurface surface, VisualEffect effect, boolean enabled) {
		// Unsupported requests return this same instance rather than a normalised copy.
		if (!effect.supports(surface)) {
			return this;
		}
		return withSurface(surface, surface(surface).with(effect, enabled));
	}

	public VisualState toggle(VisualSurface surface, VisualEffect effect) {
		if (!effect.supports(surface)) {
			return this;
		}
		return withSurface(surface, surface(surface).toggle(effect));
	}

	public VisualState withAll(VisualSurface surface, boolean enabled) {
		return withSurface(surface, surface(surface).withAll(surface, enabled));
	}

	public VisualState withPreset(VisualSurface surface, VisualPreset preset) {
		return withSurface(surface, preset.create(surface));
	}
}
