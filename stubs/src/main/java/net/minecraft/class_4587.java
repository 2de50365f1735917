// Stand-in for Minecraft's pose stack (class_4587): a stack of position and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Unlike the game's stack, it cannot translate, scale or rotate.
 */
public class class_4587 {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public class_4587() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.position()), new Matrix3f(last.normal())));
    }

    public void method_22909() {
        poses.removeLast();
    }

    public Pose method_23760() {
        return poses.getLast();
    }

    public record Pose(Matrix4f position, Matrix3f normal) {
    }
}
