// Stand-in for PMWeather.
package dev.protomanly.pmweather.block.entity;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.weather.WindEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AnemometerBlockEntity extends BlockEntity {
    public float smoothAngleRotationalVel;
    public float prevSmoothAngleRotationalVel;

    public AnemometerBlockEntity(BlockPos pos, BlockState state) {
        super(PMWeather.ANEMOMETER_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AnemometerBlockEntity anemometer) {
        // The cups turn 200/150 units per m/s of wind and ease toward that rate.
        float target = (float) WindEngine.getWind(pos, level).length() * 200.0F / 150.0F;
        anemometer.prevSmoothAngleRotationalVel = anemometer.smoothAngleRotationalVel;
        anemometer.smoothAngleRotationalVel += (target - anemometer.smoothAngleRotationalVel) * 0.25F;
    }
}
