/*
 * Defines the wind probe: a horizontally facing block with a block entity, a comparator output and
 * a client-side readout screen, all fed by one wind reading. sampleWind builds that reading in
 * priority order: the nearest moving anemometer block entity of the other mod within a fixed
 * cylinder, whose rotor velocity is read by reflection; then the wind field from PmWeatherCompat;
 * and last the cached station speed from TornadoTrackerEvent. The resulting WindSample carries mph
 * speed, a compass label, a source description and the raw horizontal vector, which the renderer
 * also uses to turn its vane.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.BlockStatusScreen;

public class WindProbeBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the block properties alone, so the block must stay constructible
     * from a Properties argument only; codec() hands this back to the game.
     */
    public static final MapCodec<WindProbeBlock> CODEC = simpleCodec(WindProbeBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Converts metres per second to miles per hour; every speed stored in a WindSample has already
     * been through this factor.
     */
    private static final double METERS_PER_SECOND_TO_MPH = 2.23694;
    /**
     * Outline and collision shape in sixteenths of a block: a base plate, a thin mast, a wider
     * section from 9.5 to 13.5 and a top pin, so clicks and collisions use the probe's silhouette
     * instead of a full cube.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(4.0, 0.0, 4.0, 12.0, 1.5, 12.0),
            Block.box(6.75, 1.5, 6.75, 9.25, 14.0, 9.25),
            Block.box(4.5, 9.5, 4.5, 11.5, 13.5, 11.5),
            Block.box(7.25, 13.5, 7.25, 8.75, 16.0, 8.75));

    public WindProbeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Turns the front back toward the placing player: a player looking north places a probe
        // facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WindProbeBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        WindSample sample = sampleWind(level, pos);
        // Scales speed to redstone strength at 8 mph per level; e.g. 45 mph gives 5.625, rounded
        // to 6, and anything from 116 mph upward rounds to 15 or more and is clamped to 15.
        return Mth.clamp((int) Math.round(sample.speedMph() / 8.0), 0, 15);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The screen exists only on the client, so the server just reports the interaction;
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        if (level.isClientSide) {
            WindSample sample = sampleWind(level, pos);
            // The comparator line repeats the formula from getAnalogOutputSignal and has to be
            // changed with it; the accent colour follows the gust figure, not the sustained one.
            BlockStatusScreen.open(
                    Component.literal("Intercept Probe"),
                    Component.literal("PMWeather anemometer wind readout"),
                    List.of(
                            Component.literal("Sustained wind: " + Math.round(sample.speedMph()) + " mph " + sample.direction()),
                            Component.literal("Anemometer peak: " + Math.round(sample.gustMph()) + " mph"),
                            Component.literal("Signal source: " + sample.quality()),
                            Component.literal("Comparator output: " + Mth.clamp((int) Math.round(sample.speedMph() / 8.0), 0, 15)),
                            Component.literal("Place near a PMWeather anemometer for hardware wind.")),
                    severityColor(sample.gustMph()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Public because the renderer calls it every frame; a moving anemometer always wins, so the
     * wind field is consulted only when the scan finds none.
     */
    public static WindSample sampleWind(Level level, BlockPos pos) {
        Optional<WindSample> anemometerSample = nearestAnemometerSample(level, pos);
        if (anemometerSample.isPresent()) {
            return anemometerSample.get();
        }

        Vec3 wind = PmWeatherCompat.wind(pos, level);
        boolean liveWeather = PmWeatherCompat.hasWeatherData(level);
        double speedMph = wind.length() * METERS_PER_SECOND_TO_MPH;
        // A calm field (0.1 mph or less) with a positive cached speed switches to the cached
        // value; its zero vector makes hasDirectionalWind false, so the renderer points the vane
        // by block facing instead.
        if (speedMph <= 0.1 && TornadoTrackerEvent.getWindSpeed() > 0.0F) {
            speedMph = Math.max(0.0, TornadoTrackerEvent.getWindSpeed()) * METERS_PER_SECOND_TO_MPH;
            return new WindSample(speedMph, speedMph, "variable", "cached PMWeather station wind", 0.0, 0.0);
        }
        // liveWeather changes only this label, never the speed or direction.
        String quality = liveWeather ? "PMWeather wind field (no anemometer nearby)" : "fallback wind field";
        return new WindSample(speedMph, speedMph, directionName(wind), quality, wind.x, wind.z);
    }

    /**
     * Scans a vertical cylinder of radius 24 and half-height 8 around pos, up to 49 × 17 × 49
     * positions per call, and keeps the closest match by squared distance; the strict comparison
     * keeps the first one found on a tie, in dx, dy, dz scan order.
     */
    private static Optional<WindSample> nearestAnemometerSample(Level level, BlockPos pos) {
        if (level == null || pos == null) return Optional.empty();

        int horizontalRadius = 24;
        int verticalRadius = 8;
        WindSample bestSample = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
            for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                    // Skips corners outside the horizontal circle; e.g. dx = 20, dz = 15 gives 625
                    // > 576 and is dropped.
                    if (dx * dx + dz * dz > horizontalRadius * horizontalRadius) continue;
                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    BlockEntity blockEntity = level.getBlockEntity(cursor);
                    if (blockEntity == null) continue;
                    // Anemometers of the other mod are recognised by class name only
                    if (!blockEntity.getClass().getName().toLowerCase().contains("anemometer")) continue;

                    double distance = pos.distSqr(cursor);
                    // Done before the reflective read, so once a near candidate is kept, farther
                    // ones cost no reflection.
                    if (distance >= bestDistance) continue;

                    double speedMph = readAnemometerSpeedMph(blockEntity);
                    Vec3 wind = PmWeatherCompat.wind(blockEntity.getBlockPos(), level);
                    // A still rotor falls back to the field wind at the anemometer's own position;
                    // if that is also 0.1 mph or less the anemometer is passed over, so a nearer
                    // idle one loses to a farther moving one.
                    if (speedMph <= 0.1) {
                        speedMph = wind.length() * METERS_PER_SECOND_TO_MPH;
                    }
                    if (speedMph <= 0.1) continue;

                    bestDistance = distance;
                    bestSample = new WindSample(speedMph, speedMph, directionName(wind),
                            "PMWeather anemometer at " + blockEntity.getBlockPos().toShortString(),
                            wind.x, wind.z);
                }
            }
        }
        return Optional.ofNullable(bestSample);
    }

    /**
     * Uses the smoothed rotor velocity, or the previous one when the current is within 0.001 of
     * zero, and scales by 150/200 with the sign dropped; e.g. a velocity of 10 gives 7.5 m/s,
     * about 16.8 mph.
     */
    private static double readAnemometerSpeedMph(BlockEntity blockEntity) {
        float rotationalVelocity = readFloatField(blockEntity, "smoothAngleRotationalVel");
        if (Math.abs(rotationalVelocity) <= 0.001F) {
            rotationalVelocity = readFloatField(blockEntity, "prevSmoothAngleRotationalVel");
        }
        double windMetersPerSecond = Math.abs(rotationalVelocity) * 150.0 / 200.0;
        return windMetersPerSecond * METERS_PER_SECOND_TO_MPH;
    }

    /**
     * Walks the class and each superclass below Object for a declared field of that name; returns
     * 0.0 when none has it, the value is not a Number or reading fails, which callers treat as no
     * reading.
     */
    private static float readFloatField(Object target, String fieldName) {
        Class<?> type = target.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(target);
                return value instanceof Number number ? number.floatValue() : 0.0F;
            } catch (ReflectiveOperationException ignored) {
                type = type.getSuperclass();
            }
        }
        return 0.0F;
    }

    /**
     * Picks the screen accent from four fixed colours by gust: 90 mph and up, 58 and up, 35 and
     * up, else the lowest band; e.g. 60 mph lands in the second band.
     */
    private static int severityColor(double mph) {
        if (mph >= 90.0) return 0xFF3333;
        if (mph >= 58.0) return 0xFF9A22;
        if (mph >= 35.0) return 0xFFE83D;
        return 0x38D6FF;
    }

    /**
     * Names the compass point the horizontal vector points toward, taking +x as E and +z as S;
     * vectors shorter than 0.01 are "variable".
     */
    private static String directionName(Vec3 wind) {
        if (wind.horizontalDistanceSqr() < 0.0001) return "variable";
        double degrees = Math.toDegrees(Math.atan2(wind.z, wind.x));
        String[] directions = {"E", "SE", "S", "SW", "W", "NW", "N", "NE"};
        // Rounds to the nearest 45-degree sector and wraps negatives; e.g. (1, -1) gives -45
        // degrees, index -1, floorMod 7, "NE", and (0, 1) gives 90 degrees, index 2, "S".
        int index = Math.floorMod((int) Math.round(degrees / 45.0), directions.length);
        return directions[index];
    }

    /**
     * Every constructor call in this class fills speedMph and gustMph with the same value; windX
     * and windZ are the raw horizontal vector, zero for the cached-speed case.
     */
    public record WindSample(double speedMph, double gustMph, String direction, String quality, double windX, double windZ) {
        public boolean hasDirectionalWind() {
            return windX * windX + windZ * windZ > 0.0001;
        }

        public float windYawDegrees() {
            if (!hasDirectionalWind()) return 0.0F;
            // Arguments are (x, z), unlike directionName's (z, x): a vector along +z gives 0
            // degrees and one along +x gives 90, which the renderer uses directly as vane yaw.
            return (float) Math.toDegrees(Math.atan2(windX, windZ));
        }
    }
}
