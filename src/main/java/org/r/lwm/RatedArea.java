/*
 * Holds two block positions with an integer rating and wind speed, and a codec that saves and
 * loads all four values under field names matching the record's components.
 */
package org.r.lwm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

public record RatedArea(BlockPos pos1, BlockPos pos2, int rating, int windspeed)
{
	public static final Codec<RatedArea> CODEC = RecordCodecBuilder.create(instance -> instance.group(BlockPos.CODEC.fieldOf("pos1").forGetter(RatedArea::pos1), BlockPos.CODEC.fieldOf("pos2").forGetter(RatedArea::pos2), Codec.INT.fieldOf("rating").forGetter(RatedArea::rating), Codec.INT.fieldOf("windspeed").forGetter(RatedArea::windspeed)).apply(instance, RatedArea::new));
}
