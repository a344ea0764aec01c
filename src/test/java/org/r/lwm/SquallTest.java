/*
 * Tests squall shelf-cloud rendering and SquallVisualSystem's profile math against PMWeather
 * storms. Each test boots a game and sets the three squall config values. storm builds a stage-2,
 * 800-wide storm at x, moving at 3, 0, 1, of either squall or supercell type, and adds it to its
 * handler's storm list. frameVertices measures what one frame uploads through BufferUploader, so a
 * count of zero means nothing was drawn.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.weather.SquallRenderEvents;
import org.r.lwm.client.weather.SquallVisualSystem;
import org.r.lwm.client.weather.SquallVisualSystem.SquallVisualProfile;
import standin.StandInGame;

class SquallTest {
    private StandInGame game;

    @BeforeEach
    void boot() {
        game = StandInGame.boot();
        Config.enableSquallVolumeShader = true;
        Config.overridePmWeatherShelfClouds = true;
        Config.squallMaxRenderDistance = 1600;
    }

    private Storm storm(double x, boolean squall) {
        // Built on the manager that GameBusEvents holds for the server level's dimension.
        Storm storm = new Storm(GameBusEvents.MANAGERS.get(game.serverLevel.dimension()), game.serverLevel, 1.0F);
        storm.position = new Vec3(x, 64.0, 0.0);
        storm.velocity = new Vec3(3.0, 0.0, 1.0);
        storm.stage = 2;
        storm.width = 800.0F;
        storm.stormType = squall ? StormTypes.SQUALL : StormTypes.SUPERCELL;
        // Adding the storm to the handler's list is what makes it visible to later frames and
        // queries.
        storm.weatherHandler.getStorms().add(storm);
        return storm;
    }

    private int frameVertices() {
        int before = BufferUploader.drawnVertices();
        game.frame();
        return BufferUploader.drawnVertices() - before;
    }

    @Test
    void nearbySquallDrawsShelfCloudAtAfterWeather() {
        storm(300.0, true);
        int drawn = frameVertices();
        assertTrue(drawn > 0);
        // The last upload used the position-colour shader.
        assertSame(GameRenderer.getPositionColorShader(), BufferUploader.lastShader());
        // The whole frame's vertices are the ones the AFTER_WEATHER stage alone draws.
        int before = BufferUploader.drawnVertices();
        // Posting only the AFTER_WEATHER stage event reproduces the whole frame's vertex count.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(),
                game.mc.gameRenderer.getMainCamera()));
        assertEquals(drawn, BufferUploader.drawnVertices() - before);
    }

    @Test
    void noShelfCloudBeyondRadiusForOtherStormsOrWithConfigOff() {
        // A squall centred at x 1700 is farther than the 1600 distance set in boot, so nothing
        // draws.
        Storm far = storm(1700.0, true);
        assertEquals(0, frameVertices());
        // Moved into range, a supercell still draws nothing.
        far.position = new Vec3(300.0, 64.0, 0.0);
        far.stormType = StormTypes.SUPERCELL;
        assertEquals(0, frameVertices());
        far.stormType = StormTypes.SQUALL;
        // Turning off either the volume shader or the shelf-cloud override also draws nothing.
        Config.enableSquallVolumeShader = false;
        assertEquals(0, frameVertices());
        Config.enableSquallVolumeShader = true;
        Config.overridePmWeatherShelfClouds = false;
        assertEquals(0, frameVertices());
        // The configured distance below 1600 shrinks the radius.
        Config.overridePmWeatherShelfClouds = true;
        // At 280 the storm at x 300 falls outside the radius.
        Config.squallMaxRenderDistance = 280;
        assertEquals(0, frameVertices());
    }

    @Test
    void playerInSquallOnlyInsideItsRadius() {
        // A squall at x 1000 counts the player at the origin as inside, but not a player at -700.
        storm(1000.0, true);
        assertTrue(SquallRenderEvents.isPlayerInSquall(game.clientLevel, 0.5, 65.0, 0.5));
        assertFalse(SquallRenderEvents.isPlayerInSquall(game.clientLevel, -700.0, 65.0, 0.5));
        Config.enableSquallVolumeShader = false;
        // With the volume shader off, the player is never in a squall.
        assertFalse(SquallRenderEvents.isPlayerInSquall(game.clientLevel, 0.5, 65.0, 0.5));
    }

    @Test
    void visualProfileFollowsRoughness() {
        // Stage 3 at the centre of a 2200-wide squall is as rough as it gets.
        SquallVisualProfile rough = SquallVisualSystem.buildProfile(1.0F, 3, 0.0, 1600.0, 2200.0F, 0L);
        assertEquals(1.0F, rough.roughness);
        // At full roughness the geometry step is 5.0 - 2.7 = 2.3, and the other multipliers are at
        // their highest.
        assertEquals(2.3F, rough.geometryStep, 1e-6);
        assertEquals(1.95F, rough.verticalSnap, 1e-6);
        assertEquals(1.9F, rough.turbulenceScale, 1e-6);
        assertEquals(2.25F, rough.turbulenceSpeed, 1e-6);
        assertEquals(3.25F, rough.scudMultiplier, 1e-6);
        assertEquals(1.75F, rough.alphaMultiplier, 1e-6);
        // A distant stage-0 squall of no width keeps the 0.42 floor plus its stage share.
        SquallVisualProfile calm = SquallVisualSystem.buildProfile(1.0F, 0, 1600.0, 1600.0, 0.0F, 0L);
        // 0.505 is the 0.42 floor plus 0.085 for stage 0, which gives a geometry step of 5.0 - 2.7
        // × 0.505 = 3.6365.
        assertEquals(0.505F, calm.roughness, 1e-6);
        assertEquals(5.0F - 2.7F * 0.505F, calm.geometryStep, 1e-5);
        // Intensity: base times gain (0.96 + 0.34 roughness) times the pulses, 0.9 and 0.94 + 0.06 sin(2.1 stage) at time 0.
        SquallVisualProfile half = SquallVisualSystem.buildProfile(0.5F, 3, 0.0, 1600.0, 2200.0F, 0L);
        // At roughness 1 the gain is 0.96 + 0.34 = 1.3. Intensity is therefore 0.5 × 1.3 × 0.9 ×
        // (0.94 + 0.06 sin 2.1), about 0.58.
        assertEquals(0.5F * 1.3F * 0.9F * (0.94F + 0.06F * (float) Math.sin(2.1)), half.intensity, 1e-5);
        // A base of 5 is clamped to 1, and a base of 0 gives 0.
        assertEquals(1.0F, SquallVisualSystem.buildProfile(5.0F, 3, 0.0, 1600.0, 2200.0F, 0L).intensity);
        assertEquals(0.0F, SquallVisualSystem.buildProfile(0.0F, 3, 0.0, 0.0, 2200.0F, 0L).intensity);
    }
}
