/*
 * Named effect bundles that build a SurfaceState for a chosen surface, leaving out effects that
 * surface cannot show.
 */
package com.fentatec.visual;

public enum VisualPreset {
	OFF("off", false),
	CLASSIC("classic", true,
			VisualEffect.GLOW),
	AURORA("aurora", true,
			VisualEffect.GLOW, VisualEffect.COLOR_SHIFT, VisualEffect.PULSE, VisualEffect.WAVES, VisualEffect.DUAL_WING),
	VELOCITY("velocity", true,
			VisualEffect.GLOW, VisualEffect.SPEED, VisualEffect.SHIMMER, VisualEffect.LANDING_FLASH),
	SPECTRAL("spectral", false,
			VisualEffect.GLOW, VisualEffect.ENTITY_TRANSLUCENT_EMISSIVE, VisualEffect.ENERGY_SWIRL, VisualEffect.OUTLINE),
	PRISM("prism", true,
			VisualEffect.GLOW, VisualEffect.COLOR_SHIFT, VisualEffect.SHIMMER, VisualEffect.DUAL_WING, VisualEffect.MIRROR, VisualEffect.ENTITY_DECAL);

	private final String commandName;
	/**
	 * SLICK is applied separately from the effect list, and only on the elytra.
	 */
	private final boolean slickElytra;
	private final VisualEffect[] effects;

	VisualPreset(String commandName, boolean slickElytra, VisualEffect... effects) {
		this.commandName = commandName;
		this.slickElytra = slickElytra;
		this.effects = effects;
	}

	public String commandName() {
		return commandName;
	}

	/**
	 * AURORA gives 207 on the elytra (GLOW, COLOR_SHIFT, PULSE, WAVES, DUAL_WING plus SLICK) but
	 * 77 on the cape, where DUAL_WING is skipped and no SLICK is added.
	 */
	public SurfaceState create(VisualSurface surface) {
		SurfaceState state = SurfaceState.DISABLED;
		for (VisualEffect effect : effects) {
			if (effect.supports(surface)) {
				state = state.with(effect, true);
			}
		}
		if (surface == VisualSurface.ELYTRA && slickElytra) {
			state = state.with(VisualEffect.SLICK, true);
		}
		return state;
	}
}
