/*
 * Adds a consumable weather balloon item that, when used on the server, reports an outlook risk,
 * wind speed and, when available, surface temperature and dewpoint to the user's chat. use handles
 * cooldown and consumption and delegates sampling to launchBalloon. Sampling goes through
 * PmWeatherCompat calls, and any exception is turned into a single failure message. riskColor
 * picks the outlook line's color from the upper-cased risk text.
 */
package org.r.lwm.item;

import dev.protomanly.pmweather.weather.ThermodynamicEngine;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.r.lwm.PmWeatherCompat;

public class WeatherBalloonItem extends Item {
    /**
     * 1800 ticks, which is 90 seconds at the standard 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 30 * 60;

    public WeatherBalloonItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only the server samples, starts the cooldown and shrinks the stack; the client side just
        // reports success so the hand animation plays.
        if (!level.isClientSide) {
            launchBalloon(level, player);
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            // Players in instant-build mode keep the balloon, though the cooldown still applies.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.literal("Consumes one balloon to sample local wind, dewpoint, and severe risk.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Pairs with the Storm Scanner outlook mode.")
                .withStyle(ChatFormatting.DARK_AQUA));
    }

    private static void launchBalloon(Level level, Player player) {
        BlockPos pos = player.blockPosition();
        // Without weather data the player gets one gray message and no sampling is attempted.
        if (!PmWeatherCompat.hasWeatherData(level)) {
            player.displayClientMessage(Component.literal("Weather Balloon: no atmospheric signal in this dimension.")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        try {
            Vec3 wind = PmWeatherCompat.wind(pos, level);
            Optional<ThermodynamicEngine.AtmosphericDataPoint> surface = PmWeatherCompat.sampleSurface(level, pos, 0);
            float risk = PmWeatherCompat.soundingRisk(level, pos.getCenter(), 0);
            // Upper-casing lets riskColor match its fixed upper-case codes.
            String riskText = PmWeatherCompat.riskToString(risk).toUpperCase();
            int riskColor = riskColor(riskText);
            // 2.23694 is the metres-per-second to mph factor, so a wind vector of length 10
            // reports 22 mph.
            int windMph = Math.round((float) wind.length() * 2.23694f);

            player.displayClientMessage(Component.literal("Weather Balloon: " + riskText + " local outlook")
                    .withStyle(style -> style.withColor(riskColor)), false);

            // When the surface sample is empty, wind is still reported along with a note that the
            // cache is not ready.
            if (surface.isPresent()) {
                int tempF = Math.round(PmWeatherCompat.celsiusToFahrenheit(surface.get().temperature()));
                int dewF = Math.round(PmWeatherCompat.celsiusToFahrenheit(surface.get().dewpoint()));
                player.displayClientMessage(Component.literal("Wind " + windMph + " mph | Temp " + tempF + "F | Dewpoint " + dewF + "F")
                        .withStyle(ChatFormatting.AQUA), false);
            } else {
                player.displayClientMessage(Component.literal("Wind " + windMph + " mph | Surface temperature/dewpoint cache not ready")
                        .withStyle(ChatFormatting.AQUA), false);
            }
        } catch (Exception ex) {
            player.displayClientMessage(Component.literal("Weather Balloon: sounding failed at this location.")
                    .withStyle(ChatFormatting.RED), false);
        }
    }

    /**
     * Substring checks run from most to least severe, so text holding several codes takes the
     * highest one's color.
     */
    private static int riskColor(String riskText) {
        if (riskText.contains("HIGH")) {
            return 0xFF55FF; // High risk
        } else if (riskText.contains("MDT")) {
            return 0xFF4444; // Moderate risk
        } else if (riskText.contains("ENH")) {
            return 0xFFAA33; // Enhanced risk
        } else if (riskText.contains("SLGT")) {
            return 0xFFFF55; // Slight risk
        } else if (riskText.contains("MRGL")) {
            return 0x55FF55; // Marginal risk
        } else {
            return 0x88FFAA; // Any other outlook
        }
    }
}
