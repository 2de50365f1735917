// Stand-in for Minecraft's server-side player (class_3222).
package net.minecraft;

public class class_3222 extends class_1657 {
    /** Host side: whether this player's client has the mod, and whether it is the local client. */
    public final boolean modded;
    public final boolean local;

    public class_3222(String name, boolean modded, boolean local) {
        super(name);
        this.modded = modded;
        this.local = local;
    }
}
