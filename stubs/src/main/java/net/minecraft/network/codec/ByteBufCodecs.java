// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    /**
     * Typed on FriendlyByteBuf, whereas the game's codecs take any ByteBuf.
     */
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = of(FriendlyByteBuf::readBoolean, FriendlyByteBuf::writeBoolean);
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = of(FriendlyByteBuf::readVarInt, FriendlyByteBuf::writeVarInt);

    private static <V> StreamCodec<FriendlyByteBuf, V> of(Function<FriendlyByteBuf, V> reader,
            BiConsumer<FriendlyByteBuf, V> writer) {
        return new StreamCodec<>() {
            @Override
            public V decode(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }

            @Override
            public void encode(FriendlyByteBuf buffer, V value) {
                writer.accept(buffer, value);
            }
        };
    }
}
