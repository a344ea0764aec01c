// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
