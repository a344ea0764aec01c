// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

// There is no GPU: the GL state setters do nothing; the shader in use is kept.
public class RenderSystem {
    private static Supplier<ShaderInstance> shader;

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    /**
     * The supplier is kept and called on every getShader, whereas the game calls it once, when the
     * shader is set.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }
}
