// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color", DefaultVertexFormat.POSITION_COLOR);
    private static final ShaderInstance POSITION_TEX_SHADER = new ShaderInstance("position_tex", DefaultVertexFormat.POSITION_TEX);
    private final Camera mainCamera = new Camera();
    @Nullable
    private PostChain postEffect;

    /**
     * These getters always return fixed instances created when the class loads; in the real game
     * they are loaded on resource reload and may be null before that.
     */
    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR_SHADER;
    }

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void loadEffect(ResourceLocation location) {
        if (postEffect != null) {
            postEffect.close();
        }
        try {
            postEffect = new PostChain(location);
        } catch (IOException e) {
            LOGGER.warn("Failed to load shader: {}", location, e);
        }
    }

    public void shutdownEffect() {
        if (postEffect != null) {
            postEffect.close();
        }
        postEffect = null;
    }

    @Nullable
    public PostChain currentEffect() {
        return postEffect;
    }
}
