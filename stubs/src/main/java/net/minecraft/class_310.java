// Stand-in for Minecraft's client (class_310): the local player, the world it sees and the outline
// buffers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** The local player, null before joining. */
    public class_742 field_1724;
    /** The world, null when none is loaded. */
    public World field_1687;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public RenderBuffers method_22940() {
        return renderBuffers;
    }

    public static final class World {
        public final List<class_742> players = new ArrayList<>();

        public List<class_742> method_18456() {
            return players;
        }
    }

    public static final class RenderBuffers {
        private final class_4618 outlines = new class_4618();

        public class_4618 method_23003() {
            return outlines;
        }
    }
}
