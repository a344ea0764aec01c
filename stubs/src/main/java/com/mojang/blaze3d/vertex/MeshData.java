// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

/**
 * This stub holds no vertex or index buffers, so close only sets the flag and frees nothing.
 */
public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    private boolean closed;

    public MeshData(DrawState drawState) {
        this.drawState = drawState;
    }

    public DrawState drawState() {
        return drawState;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {
    }
}
