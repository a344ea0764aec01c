// Stand-in for the game launcher: boots the stand-in game with the mods on the classpath and plays a short session.
package standin;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Boots the game, prints each registry's ids in sorted order, and adds one storm to the server
 * level's weather handler if that dimension has one. It then places each block whose namespace is
 * in MODS at y 64, z 4, two apart along x from 2, ticks, right-clicks each placed position
 * empty-handed, and uses each mod item in the air, printing results, open screens and drawn text.
 * Every action goes through step, which prints a RuntimeException or LinkageError and moves on, so
 * one failure does not end the session.
 */
public class StandInLauncher {
    public static void main(String[] args) {
        StandInGame game = StandInGame.boot();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (ResourceLocation id : new TreeSet<>(registry.keySet())) {
                System.out.println("[registry] " + registry.key().location() + ": " + id);
            }
        }

        WeatherHandler weather = GameBusEvents.MANAGERS.get(game.serverLevel.dimension());
        if (weather != null) {
            Storm storm = new Storm(weather, game.serverLevel, 1.0F);
            storm.position = new Vec3(160.0, 64.0, 96.0);
            storm.velocity = new Vec3(-4.0, 0.0, -2.0);
            storm.stage = 3;
            storm.windspeed = 140;
            storm.width = 120.0F;
            weather.getStorms().add(storm);
            System.out.println("[weather] supercell at 160, 96 with 140 mph winds moving west");
        }

        List<BlockPos> placed = new ArrayList<>();
        int x = 2;
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (!StandInGame.MODS.containsKey(id.getNamespace())) {
                continue;
            }
            BlockPos pos = new BlockPos(x, 64, 4);
            x += 2;
            step("place " + id, () -> {
                game.placeBlock(pos, block.defaultBlockState());
                BlockEntity be = game.clientLevel.getBlockEntity(pos);
                System.out.println("[place] " + id + " at " + pos.toShortString()
                        + (be == null ? "" : " with " + be.getClass().getSimpleName()));
                placed.add(pos);
            });
        }

        step("ticks", () -> game.tick(100));
        step("frame", () -> report(game, "after 100 ticks"));

        for (BlockPos pos : placed) {
            step("right-click " + pos.toShortString(), () -> {
                game.hold(ItemStack.EMPTY);
                InteractionResult result = game.useItemOn(pos, Direction.UP);
                System.out.println("[use] " + BuiltInRegistries.BLOCK.getKey(game.serverLevel.getBlockState(pos).getBlock())
                        + " -> " + result + screenName(game));
                shown(game);
                game.mc.setScreen(null);
                game.tick(5);
            });
        }

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (!StandInGame.MODS.containsKey(id.getNamespace())) {
                continue;
            }
            step("use " + id, () -> {
                game.hold(new ItemStack(item));
                InteractionResult result = game.useItemInAir();
                System.out.println("[use] " + id + " in the air -> " + result + screenName(game));
                shown(game);
                game.mc.setScreen(null);
                game.tick(5);
            });
        }
        step("ticks", () -> game.tick(100));
        step("frame", () -> report(game, "at the end"));
    }

    private static String screenName(StandInGame game) {
        return game.mc.screen == null ? "" : ", screen " + game.mc.screen.getClass().getSimpleName();
    }

    private static void shown(StandInGame game) {
        List<String> text = game.frame().drawnText;
        if (!text.isEmpty()) {
            System.out.println("[frame] " + String.join(" | ", text.subList(0, Math.min(8, text.size())))
                    + (text.size() > 8 ? " | ..." : ""));
        }
    }

    private static void report(StandInGame game, String when) {
        int text = game.frame().drawnText.size();
        System.out.println("[session] " + when + ": game time " + game.serverLevel.getGameTime() + ", "
                + game.clientBlockEntities().size() + " client block entities, " + game.bufferSource.vertexCount()
                + " vertices and " + text + " strings drawn, " + game.mc.particleEngine.getParticles().size() + " particles");
    }

    private static void step(String name, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[error] " + name + ": " + e);
        }
    }
}
