/*
 * Loads the volumetric smoke core shader, using the particle vertex format, when the client fires
 * its shader registration event. The loaded instance is kept in a static field for later particle
 * draws.
 */
package org.r.lwm.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Core shaders of the mod; VolumetricSmokeParticle's render type draws with volumetricSmokeShader.
 */
@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModShaders {
    /**
     * Stays null until the registration callback has run, and is replaced each time the event
     * fires again.
     */
    public static ShaderInstance volumetricSmokeShader;

    private ModShaders() {
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // An IOException from reading the shader leaves this handler uncaught.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("lwm", "volumetric_smoke"), DefaultVertexFormat.PARTICLE),
                shader -> volumetricSmokeShader = shader);
    }
}
