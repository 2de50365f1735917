// Stand-in for Minecraft's client-side player (class_742): every one wears an elytra and shows a
// cape, each with a texture of its own.
package net.minecraft;

public class class_742 extends class_1657 {
    private final Skin skin;
    /** Host side: false while the player flies. */
    public boolean onGround = true;

    public class_742(String name) {
        super(name);
        this.skin = new Skin(class_2960.method_60656("skins/" + name + "_cape"), class_2960.method_60656("skins/" + name + "_elytra"));
    }

    public Skin method_52814() {
        return skin;
    }

    /** The cape is the only part these players have, and it is always shown. */
    public boolean method_7348(class_1664 part) {
        return true;
    }

    public boolean method_24828() {
        return onGround;
    }

    /** The skin's cape texture and elytra texture. */
    public record Skin(class_2960 comp_1627, class_2960 comp_1628) {
    }
}
