// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.vertex.PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D affine transforms (scale then translate per axis); z is ignored. */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] last = {1f, 1f, 0f, 0f}; // scaleX, scaleY, translateX, translateY

    public void pushPose() {
        stack.push(last.clone());
    }

    public void popPose() {
        last = stack.pop();
    }

    public void translate(float x, float y, float z) {
        last[2] += last[0] * x;
        last[3] += last[1] * y;
    }

    public void scale(float x, float y, float z) {
        last[0] *= x;
        last[1] *= y;
    }

    /** Stand-in: the current transform as {scaleX, scaleY, translateX, translateY}. */
    public float[] last2d() {
        return last.clone();
    }
}
