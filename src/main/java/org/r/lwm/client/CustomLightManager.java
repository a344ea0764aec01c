/*
 * Runs a custom lighting post shader on the client: each tick it loads the shader when custom
 * lighting is enabled and pushes the current config values into its uniforms through a reflected
 * handle on PostChain's pass list. It stands aside when the neon radar or VHS option is on,
 * shutting down only an effect it loaded itself, and when DynamicLightManager reports its own
 * effect active. The shaderLoaded flag is the only shared state and records whether this class
 * thinks its shader is the renderer's current effect.
 */
package org.r.lwm.client;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class CustomLightManager {

    // Path to the custom light post shader
    private static final ResourceLocation LIGHT_SHADER =
            ResourceLocation.parse("lwm:shaders/post/custom_light.json");

    /**
     * Other code can replace the renderer's effect without touching this flag, so it reflects only
     * what this class has done.
     */
    private static boolean shaderLoaded = false;
    /**
     * Stays null if the lookup fails; uniform updates are then skipped while the shader itself
     * still loads.
     */
    private static Field passesField;

    static {
        try {
            // Reflect into PostChain's passes list so uniforms can be updated at runtime
            passesField = PostChain.class.getDeclaredField("passes");
            passesField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // Only reports the failure; loading and unloading go on without uniform updates.
            System.err.println("[LWM] Failed to reflect into PostChain.passes for Custom Light Manager!");
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.level == null || mc.gameRenderer == null) return;

        boolean isEnabledInConfig = Config.enableCustomLighting;

        // 1. Ensure only one custom shader can run at a time (Prevent conflicts with other LWM post-processors)
        if (Config.enableNeonRadar || Config.enableVhsShader) {
            // Only an effect this class loaded is shut down, so the other post shader is left
            // running.
            if (shaderLoaded) {
                mc.gameRenderer.shutdownEffect();
                shaderLoaded = false;
            }
            return;
        }

        // Clears the flag without calling shutdownEffect, since the renderer's effect then belongs
        // to the dynamic light; once that goes inactive, the next tick loads this shader again.
        if (DynamicLightManager.isDynamicLightActive()) {
            shaderLoaded = false;
            return;
        }

        // 2. Load/Unload the Shader based on Config.enableCustomLighting
        if (isEnabledInConfig) {
            if (!shaderLoaded) {
                // A failed load leaves the flag false, so the load is tried again on every
                // following tick while the option stays on.
                try {
                    mc.gameRenderer.loadEffect(LIGHT_SHADER);
                    shaderLoaded = true;
                } catch (RuntimeException ignored) {
                    shaderLoaded = false;
                    return;
                }
            }

            // 3. Pass Dynamic Uniforms to the effect for seamless real-time tuning
            PostChain currentChain = mc.gameRenderer.currentEffect();
            // currentEffect returns whatever chain is loaded; every pass in it that declares one
            // of these uniform names is written.
            if (currentChain != null && passesField != null) {
                try {
                    @SuppressWarnings("unchecked")
                    List<PostPass> passes = (List<PostPass>) passesField.get(currentChain);

                    // Push values to the shader JSON's matching uniform passes
                    for (PostPass pass : passes) {
                        // Each uniform is set only when the pass declares it, so passes without a
                        // given name are skipped instead of failing.
                        if (pass.getEffect().getUniform("Exposure") != null)
                            pass.getEffect().getUniform("Exposure").set(Config.lightExposure);

                        if (pass.getEffect().getUniform("ShaftIntensity") != null)
                            pass.getEffect().getUniform("ShaftIntensity").set(Config.lightShaftIntensity);

                        if (pass.getEffect().getUniform("Saturation") != null)
                            pass.getEffect().getUniform("Saturation").set(Config.lightSaturation);

                        if (pass.getEffect().getUniform("Distortion") != null)
                            pass.getEffect().getUniform("Distortion").set(Config.lensDistortion);

                        if (pass.getEffect().getUniform("LightPos") != null)
                            pass.getEffect().getUniform("LightPos").set(Config.lightPosX, Config.lightPosY);

                        if (pass.getEffect().getUniform("ShadowIntensity") != null)
                            pass.getEffect().getUniform("ShadowIntensity").set(Config.shadowIntensity);

                        // Game time is sent on every tick, so this uniform changes even when no
                        // setting does.
                        if (pass.getEffect().getUniform("Time") != null)
                            pass.getEffect().getUniform("Time").set(mc.level.getGameTime());
                    }
                } catch (IllegalAccessException ignored) {
                }
            }

        } else if (!isEnabledInConfig && shaderLoaded) {
            // Reached only when the option is off and this class still holds its shader loaded.
            mc.gameRenderer.shutdownEffect();
            shaderLoaded = false;
        }
    }
}
