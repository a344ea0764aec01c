// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d).
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[count];
    }

    public String getName() {
        return name;
    }

    /**
     * The setters here only store values; the game's Uniform also marks itself dirty for upload to
     * the shader program.
     */
    public void set(float x) {
        values[0] = x;
    }

    public void set(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    public void set(float[] newValues) {
        System.arraycopy(newValues, 0, values, 0, newValues.length);
    }

    public FloatBuffer getFloatBuffer() {
        return FloatBuffer.wrap(values.clone()).asReadOnlyBuffer();
    }
}
