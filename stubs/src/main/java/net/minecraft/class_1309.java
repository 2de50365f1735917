// Stand-in for Minecraft's living entity (class_1309): an id and a velocity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 {
    private final UUID uuid;
    /** Host side: set when the entity flies or lands. */
    public Velocity velocity = new Velocity(0.0, 0.0, 0.0);

    protected class_1309(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public Velocity method_18798() {
        return velocity;
    }

    public record Velocity(double x, double y, double z) {
        public double method_1033() {
            return Math.sqrt(x * x + y * y + z * z);
        }
    }
}
