// Stand-in for Minecraft's player (class_1657): a named entity whose id follows from its name, as
// on a server in offline mode.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final String name;

    protected class_1657(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String method_5820() {
        return name;
    }
}
