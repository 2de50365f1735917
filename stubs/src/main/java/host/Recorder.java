// Stand-in host's buffer source: records what each render type was given, so the console can print
// it: the vertex count and the first vertex's colour and light.
package host;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public class Recorder implements class_4597 {
    private final Map<class_1921, Recording> recordings = new LinkedHashMap<>();
    /** When set, every vertex takes this colour, as in the outline buffers. */
    protected String fixedColour;

    @Override
    public class_4588 getBuffer(class_1921 type) {
        return recordings.computeIfAbsent(type, key -> new Recording());
    }

    /** Prints one line per render type drawn, in the order first drawn, then forgets them. */
    public void print(String prefix) {
        recordings.forEach((type, recording) -> System.out.println(prefix + " " + type + " vertices=" + recording.vertices
                + " colour=" + recording.colour + " light=" + recording.light));
        recordings.clear();
    }

    private final class Recording implements class_4588 {
        private int vertices;
        private String colour;
        private Integer light;

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            if (colour == null) colour = fixedColour != null ? fixedColour : red + "," + green + "," + blue + "," + alpha;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            if (light == null) light = u | v << 16;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    }
}
