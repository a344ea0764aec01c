// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // One buffer per render type; counts what is written and keeps the text that Font draws into it.
    class BufferSource implements MultiBufferSource {
        public final List<String> drawnText = new ArrayList<>();
        private final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();
        private final Map<RenderType, Integer> vertexCounts = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Each render type keeps its own builder until endBatch is called. The real class
            // shares one buffer among non-fixed types and ends the previous type's batch when
            // another type is requested.
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder != null) {
                MeshData mesh = builder.build();
                if (mesh != null) {
                    vertexCounts.merge(renderType, mesh.drawState().vertexCount(), Integer::sum);
                    BufferUploader.drawWithShader(mesh);
                }
            }
        }

        public void endBatch() {
            for (RenderType renderType : new ArrayList<>(startedBuilders.keySet())) {
                endBatch(renderType);
            }
        }

        public int vertexCount(RenderType renderType) {
            BufferBuilder pending = startedBuilders.get(renderType);
            return vertexCounts.getOrDefault(renderType, 0) + (pending == null ? 0 : pending.vertexCount());
        }

        public int vertexCount() {
            int total = 0;
            for (RenderType renderType : startedBuilders.keySet()) {
                total += startedBuilders.get(renderType).vertexCount();
            }
            for (int count : vertexCounts.values()) {
                total += count;
            }
            return total;
        }
    }
}
