// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

// Counts the vertices written and checks, like the game, that each vertex sets every element of the format.
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final Set<String> elementsSet = new HashSet<>();
    private int vertices;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private void endLastVertex() {
        if (vertices > 0 && !elementsSet.containsAll(format.getElementAttributeNames())) {
            List<String> missing = format.getElementAttributeNames().stream().filter(e -> !elementsSet.contains(e)).toList();
            throw new IllegalStateException("Missing elements in vertex: " + String.join(", ", missing));
        }
        elementsSet.clear();
    }

    /**
     * Only which elements were set is recorded, and the values passed to the setters are dropped.
     * The game instead writes them into a byte buffer.
     */
    private VertexConsumer set(String element) {
        if (vertices == 0 || !building) {
            throw new IllegalArgumentException("Not currently building vertex");
        }
        elementsSet.add(element);
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        endLastVertex();
        vertices++;
        return set("Position");
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return set("Color");
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return set("UV0");
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return set("UV1");
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return set("UV2");
    }

    @Override
    public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
        return set("Normal");
    }

    public int vertexCount() {
        return vertices;
    }

    @Nullable
    public MeshData build() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        endLastVertex();
        building = false;
        if (vertices == 0) {
            return null;
        }
        // The mesh carries only its draw state, with no vertex or index bytes.
        return new MeshData(new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode));
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }
}
