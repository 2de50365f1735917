// Stand-in for Minecraft's outline buffer source (class_4618): records the outline draws, every
// vertex in the outline colour.
package net.minecraft;

import host.Recorder;

public class class_4618 extends Recorder {
    public void method_23286(int red, int green, int blue, int alpha) {
        fixedColour = red + "," + green + "," + blue + "," + alpha;
    }

    /** Ends the outline batch; the recorder took every vertex as it came, so nothing is left to flush. */
    public void method_23285() {
    }
}
