// Stand-in for Minecraft's buffer source (class_4597): a vertex consumer per render type.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 type);
}
