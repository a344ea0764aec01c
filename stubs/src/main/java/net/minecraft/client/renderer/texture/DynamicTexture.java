// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        upload();
    }

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this.pixels = new NativeImage(width, height, useCalloc);
    }

    public void upload() {
        if (pixels == null) {
            // Throws on a disposed texture, where the real class only logs a warning; nothing is
            // sent to the GPU in this stub.
            throw new IllegalStateException("Trying to upload disposed texture");
        }
    }

    @Nullable
    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
