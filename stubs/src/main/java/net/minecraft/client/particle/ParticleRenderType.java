// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;
import org.jetbrains.annotations.Nullable;

public interface ParticleRenderType {
    @Nullable
    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
