/*
 * Draws two lines of text that always face the camera above a hurricane monitor block: the phase
 * name, coloured by severity, and the wind speed rounded to whole mph. The text is centred on the
 * block and sits 1.35 blocks above its base.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class HurricanePhaseBlockEntityRenderer implements BlockEntityRenderer<HurricanePhaseBlockEntity> {
    public HurricanePhaseBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(HurricanePhaseBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        // Skips drawing when the client has no player or game renderer yet, because the camera is
        // needed for the rotation below.
        if (mc.player == null || mc.gameRenderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.5, 1.35, 0.5);
        // Applying the camera's rotation turns the text plane toward the viewer from any angle.
        poseStack.mulPose(mc.gameRenderer.getMainCamera().rotation());
        // Negative x and y scales flip the font's downward y axis and mirroring so the text reads
        // upright, and 0.018 shrinks font pixels to block units.
        poseStack.scale(-0.018f, -0.018f, 0.018f);
        Font font = mc.font;
        String phase = blockEntity.phase();
        String wind = Math.round(blockEntity.windMph()) + " mph";
        int color = colorForPhase(phase);
        // Each line is centred by shifting it left by half its pixel width; the phase line at y
        // -10 sits above the wind line at y 2.
        font.drawInBatch(phase, -font.width(phase) / 2f, -10f, color, true, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, packedLight);
        font.drawInBatch(wind, -font.width(wind) / 2f, 2f, 0xDDDDDD, true, poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, packedLight);
        poseStack.popPose();
    }

    /**
     * Matches substrings of the labels from HurricanePhaseUtil.classify, so "Tropical Depression"
     * hits the "Depression" case, and "No Cyclone Signal" or any other text falls through to grey.
     */
    private int colorForPhase(String phase) {
        if (phase.contains("Category 5")) {
            return 0xFF22FF;
        }
        if (phase.contains("Category 4")) {
            return 0xFF44CC;
        }
        if (phase.contains("Category 3")) {
            return 0xFF4444;
        }
        if (phase.contains("Category 2")) {
            return 0xFF8800;
        }
        if (phase.contains("Category 1")) {
            return 0xFFFF00;
        }
        if (phase.contains("Tropical Storm")) {
            return 0x66DDFF;
        }
        if (phase.contains("Depression")) {
            return 0x55FF88;
        }
        return 0xAAAAAA;
    }
}
