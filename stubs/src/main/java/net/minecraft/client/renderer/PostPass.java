// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;

    public PostPass(EffectInstance effect) {
        this.effect = effect;
    }

    public EffectInstance getEffect() {
        return effect;
    }

    public String getName() {
        return effect.getName();
    }

    @Override
    public void close() {
        effect.close();
    }
}
