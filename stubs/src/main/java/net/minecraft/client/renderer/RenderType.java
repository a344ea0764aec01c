// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private static final RenderType LINES = new RenderType("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);
    private static final RenderType GUI = new RenderType("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType textured(String name, ResourceLocation texture, VertexFormat format) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> new RenderType(key, format, VertexFormat.Mode.QUADS));
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType gui() {
        return GUI;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture, DefaultVertexFormat.NEW_ENTITY);
    }

    public static RenderType text(ResourceLocation texture) {
        return textured("text", texture, DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return name;
    }
}
