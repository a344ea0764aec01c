package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.r.lwm.RemoteScreen;
import org.r.lwm.TornadoRaterMenu;
import org.r.lwm.TornadoTrackerScreen;

/**
 * The client's screens and player, for classes that a dedicated server also loads. Those classes
 * reach them only through these methods and only on the client side, so loading them never needs
 * a client class, which a dedicated server does not have.
 */
public final class ClientAccess {
    private ClientAccess() {
    }

    public static Player player() {
        // Null before a player has joined a world.
        return Minecraft.getInstance().player;
    }

    public static void openTracker() {
        // Opened with no parent screen, unlike from LaptopScreen, which passes itself as the
        // parent.
        Minecraft.getInstance().setScreen(new TornadoTrackerScreen(null));
    }

    /**
     * Both positions go to RemoteScreen unchanged.
     */
    public static void openRemote(BlockPos linkedTvPos, BlockPos linkedRadarPos) {
        Minecraft.getInstance().setScreen(new RemoteScreen(linkedTvPos, linkedRadarPos));
    }

    public static void openOutlook() {
        Minecraft.getInstance().setScreen(new SpcOutlookScreen(null));
    }

    public static void openLaptop() {
        Minecraft.getInstance().setScreen(new LaptopScreen());
    }

    /**
     * The menu is built here with container id 0 over the same inventory that the screen shows.
     */
    public static void openRater(Player player) {
        Minecraft.getInstance().setScreen(
                new TornadoRaterScreen(
                        new TornadoRaterMenu(0, player.getInventory()),
                        player.getInventory(),
                        Component.literal("Tornado Rater")
                )
        );
    }
}
