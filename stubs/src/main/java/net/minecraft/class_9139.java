// Stand-in for Minecraft's stream codec (class_9139): writes a value into a buffer and reads it back.
package net.minecraft;

public interface class_9139<B, T> {
    T decode(B buffer);

    void encode(B buffer, T value);
}
