// Stand-in for Minecraft's Util (class_156): the clock, which here is the game clock that client
// ticks advance, so colours and flashes repeat from run to run.
package net.minecraft;

public final class class_156 {
    /** Host side: milliseconds of game time, advanced by 50 each client tick. */
    public static long millis;

    private class_156() {
    }

    public static long method_658() {
        return millis;
    }
}
