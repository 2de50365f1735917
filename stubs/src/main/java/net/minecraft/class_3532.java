// Stand-in for Minecraft's math helpers (class_3532): clamp, HSV to RGB, sine and floor.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Exact here; the game's sine uses a lookup table.
     */
    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }

    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }

    /** Hue, saturation and value in 0..1 to a packed 0xRRGGBB colour. */
    public static int method_15369(float hue, float saturation, float value) {
        // The hue wraps here; the game throws for hues at or below -1/6.
        float scaled = (hue - (float) Math.floor(hue)) * 6.0f;
        int sector = (int) scaled % 6;
        float within = scaled - (int) scaled;
        float low = value * (1.0f - saturation);
        float falling = value * (1.0f - within * saturation);
        float rising = value * (1.0f - (1.0f - within) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] {value, rising, low};
            case 1 -> new float[] {falling, value, low};
            case 2 -> new float[] {low, value, rising};
            case 3 -> new float[] {low, falling, value};
            case 4 -> new float[] {rising, low, value};
            default -> new float[] {value, low, falling};
        };
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    private static int channel(float value) {
        return method_15340((int) (value * 255.0f), 0, 255);
    }
}
