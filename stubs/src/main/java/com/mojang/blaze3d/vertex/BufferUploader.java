// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.ShaderInstance;

// Nothing reaches a GPU: a draw counts the mesh's vertices and remembers the shader it was drawn with.
public class BufferUploader {
    private static int drawnVertices;
    private static ShaderInstance lastShader;

    public static void drawWithShader(MeshData meshData) {
        if (meshData.isClosed()) {
            throw new IllegalStateException("Mesh data already closed");
        }
        drawnVertices += meshData.drawState().vertexCount();
        lastShader = RenderSystem.getShader();
        meshData.close();
    }

    public static int drawnVertices() {
        return drawnVertices;
    }

    public static ShaderInstance lastShader() {
        return lastShader;
    }
}
