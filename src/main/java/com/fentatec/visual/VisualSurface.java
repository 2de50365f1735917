/*
 * The two surfaces that effects can target, each with its command name.
 */
package com.fentatec.visual;

public enum VisualSurface {
	ELYTRA("elytra"),
	CAPE("cape");

	private final String commandName;

	VisualSurface(String commandName) {
		this.commandName = commandName;
	}

	public String commandName() {
		return commandName;
	}
}
