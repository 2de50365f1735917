// Stand-in for Minecraft's render type (class_1921): a kind of draw and its texture.
package net.minecraft;

public record class_1921(String kind, class_2960 texture) {
    /** Packed overlay coordinates (0, 10): no hurt tint and no white flash. */
    public static final int NO_OVERLAY = 10 << 16;

    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_42600(class_2960 texture) {
        return new class_1921("entity_translucent_emissive", texture);
    }

    /** The swirl's scroll moves texture coordinates, which this stand-in does not draw. */
    public static class_1921 method_23018(class_2960 texture, float u, float v) {
        return new class_1921("energy_swirl", texture);
    }

    public static class_1921 method_23586(class_2960 texture) {
        return new class_1921("entity_decal", texture);
    }

    public static class_1921 method_23287(class_2960 texture) {
        return new class_1921("outline", texture);
    }

    @Override
    public String toString() {
        return kind + " " + texture;
    }
}
