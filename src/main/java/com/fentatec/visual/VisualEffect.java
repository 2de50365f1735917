/*
 * Lists the effects, each owning the bit of its ordinal, with a command name and whether capes can
 * show it; the elytra accepts every effect.
 */
package com.fentatec.visual;

public enum VisualEffect {
	GLOW("glow", true),
	SLICK("slick", false),
	COLOR_SHIFT("color_shift", true),
	PULSE("pulse", true),
	SPEED("speed", true),
	SHIMMER("shimmer", true),
	WAVES("waves", true),
	DUAL_WING("dual_wing", false),
	LANDING_FLASH("landing_flash", true),
	MIRROR("mirror", true),
	ENTITY_TRANSLUCENT("entity_translucent", true),
	ENTITY_TRANSLUCENT_EMISSIVE("entity_translucent_emissive", true),
	ENERGY_SWIRL("energy_swirl", true),
	ENTITY_DECAL("entity_decal", true),
	OUTLINE("outline", true);

	private final String commandName;
	private final boolean capeSupported;

	VisualEffect(String commandName, boolean capeSupported) {
		this.commandName = commandName;
		this.capeSupported = capeSupported;
	}

	public String commandName() {
		return commandName;
	}

	public int bit() {
		// Bits follow declaration order, so reordering or inserting constants changes the meaning
		// of every stored and sent mask.
		return 1 << ordinal();
	}

	public boolean supports(VisualSurface surface) {
		return surface == VisualSurface.ELYTRA || capeSupported;
	}

	/**
	 * For CAPE this excludes SLICK and DUAL_WING, giving 32637; for ELYTRA it is 32767.
	 */
	public static int supportedMask(VisualSurface surface) {
		int mask = 0;
		for (VisualEffect effect : values()) {
			if (effect.supports(surface)) {
				mask |= effect.bit();
			}
		}
		return mask;
	}
}
