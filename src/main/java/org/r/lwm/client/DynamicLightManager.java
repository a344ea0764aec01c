/*
 * Applies a light post shader around the player while either hand holds a block item whose block
 * emits light. Each client tick it works out the brighter of the two hands, loads the shader on
 * the first tick it is needed and turns that level into strength, warmth and radius uniforms,
 * written through reflection into the effect's passes. Any tick that finds no player, no level,
 * the option off, a neon radar or VHS effect on, or no light in hand shuts down the effect, but
 * only if this class started it. isDynamicLightActive lets CustomLightManager give way while this
 * effect runs.
 */
package org.r.lwm.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class DynamicLightManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation DYNAMIC_LIGHT_SHADER =
            ResourceLocation.parse("lwm:shaders/post/dynamic_light.json");

    /**
     * Read by CustomLightManager through isDynamicLightActive so it stays out while this effect is
     * running.
     */
    private static boolean dynamicEffectActive = false;
    /**
     * Nothing in this class resets it, so after one failed load the shader is not tried again
     * while the class stays loaded.
     */
    private static boolean loadFailed = false;
    /**
     * Null when the lookup fails; updateUniforms then returns early and the effect runs without
     * per-tick values.
     */
    private static Field passesField;

    static {
        try {
            passesField = PostChain.class.getDeclaredField("passes");
            passesField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
            passesField = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        // Leaving a world also takes the effect down.
        if (player == null || mc.level == null || mc.gameRenderer == null) {
            disableDynamicEffect(mc);
            return;
        }

        // Brightest of both hands: a torch in one hand and nothing in the other gives 14.
        int lightLevel = Math.max(lightEmission(player.getMainHandItem()), lightEmission(player.getOffhandItem()));
        boolean blockedByOtherPost = Config.enableNeonRadar || Config.enableVhsShader;
        boolean shouldUseDynamicLight = Config.enableDynamicLighting && !blockedByOtherPost && lightLevel > 0;

        if (!shouldUseDynamicLight) {
            disableDynamicEffect(mc);
            return;
        }

        // Loads only when going into the active state; after that, later ticks go straight to the
        // uniform update.
        if (!dynamicEffectActive && !loadFailed) {
            try {
                mc.gameRenderer.loadEffect(DYNAMIC_LIGHT_SHADER);
                dynamicEffectActive = true;
            } catch (RuntimeException exception) {
                loadFailed = true;
                if (Config.enableDebugLogging) {
                    LOGGER.warn("Failed to load LWM dynamic light shader", exception);
                }
                return;
            }
        }

        updateUniforms(mc, lightLevel);
    }

    public static boolean isDynamicLightActive() {
        return dynamicEffectActive;
    }

    private static void disableDynamicEffect(Minecraft mc) {
        // Only an effect this class loaded is shut down, so calling this on every idle tick leaves
        // another manager's shader alone.
        if (dynamicEffectActive && mc.gameRenderer != null) {
            mc.gameRenderer.shutdownEffect();
        }
        dynamicEffectActive = false;
    }

    private static int lightEmission(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // Only block items count, using the light of the block's default state; any other held
        // item gives 0.
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock().defaultBlockState().getLightEmission();
        }
        return 0;
    }

    private static void updateUniforms(Minecraft mc, int lightLevel) {
        PostChain currentChain = mc.gameRenderer.currentEffect();
        if (currentChain == null || passesField == null) {
            return;
        }

        // Example: level 14 gives strength 14 / 15 ≈ 0.93, warmth 1.0 and radius 5.5 + 0.93 × 10.5
        // ≈ 15.3; level 7 gives 0.47, warmth 0.72 and a radius of about 10.4.
        float strength = Math.max(0.0F, Math.min(1.0F, lightLevel / 15.0F));
        float warmth = lightLevel >= 14 ? 1.0F : 0.72F;
        float radius = 5.5F + strength * 10.5F;
        float time = mc.level == null ? 0.0F : (float) mc.level.getGameTime();

        try {
            @SuppressWarnings("unchecked")
            List<PostPass> passes = (List<PostPass>) passesField.get(currentChain);
            for (PostPass pass : passes) {
                set(pass, "Time", time);
                set(pass, "LightStrength", strength);
                set(pass, "LightWarmth", warmth);
                set(pass, "LightRadius", radius);
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * A pass without the named uniform is left untouched.
     */
    private static void set(PostPass pass, String uniformName, float value) {
        if (pass.getEffect().getUniform(uniformName) != null) {
            pass.getEffect().getUniform(uniformName).set(value);
        }
    }
}
