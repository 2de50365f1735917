// Stand-in for Minecraft's level renderer (class_761): a frame draws each player's elytra layer,
// cape layer and the booster renderer into recording buffers and prints them, ends the outline
// batch, then runs the outline post-effect if the outline flag is set.
package net.minecraft;

import host.Recorder;

import java.util.List;
import java.util.function.Consumer;

import net.elytraboostermod.ElytraBoosterFeatureRenderer;

public class class_761 {
    /** Block light 8 and sky light 10: below full brightness. */
    private static final int WORLD_LIGHT = 8 << 4 | 10 << 20;
    private final class_979 elytraLayer = new class_979();
    private final class_972 capeLayer = new class_972();
    private final ElytraBoosterFeatureRenderer booster = new ElytraBoosterFeatureRenderer();
    /** Host side: the players the next frame draws. */
    public List<class_742> players = List.of();

    /**
     * The eleven longs stand for the game's parameters and locals, so the outline flag, the first
     * local, sits in slot 23.
     */
    public void method_22710(long a, long b, long c, long d, long e, long f, long g, long h, long i, long j, long k) {
        boolean outlineRendered = false;
        players.forEach(this::drawLayers);
        class_310.method_1551().method_22940().method_23003().method_23285();
        System.out.println("outline post-effect " + (outlineRendered ? "ran" : "skipped"));
    }

    /** A loop of its own: Mixin reads the locals before the outline batch ends from a method with no branch. */
    private void drawLayers(class_742 player) {
        draw(player, "elytra", buffers -> elytraLayer.method_17161(new class_4587(), buffers, WORLD_LIGHT, player, 0, 0, 0, 0, 0, 0));
        draw(player, "cape", buffers -> capeLayer.method_4177(new class_4587(), buffers, WORLD_LIGHT, player, 0, 0, 0, 0, 0, 0));
        draw(player, "booster", buffers -> booster.render(new class_4587(), buffers, WORLD_LIGHT, player, 0, 0, 0, 0, 0, 0));
    }

    private static void draw(class_742 player, String layer, Consumer<class_4597> drawing) {
        Recorder buffers = new Recorder();
        drawing.accept(buffers);
        String prefix = player.method_5820() + " " + layer;
        buffers.print(prefix);
        class_310.method_1551().method_22940().method_23003().print(prefix);
    }
}
