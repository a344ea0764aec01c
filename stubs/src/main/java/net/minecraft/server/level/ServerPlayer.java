// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    // Set by the game: opens the client side of a menu the server just opened.
    @Nullable
    public static MenuOpener menuOpener;
    private int containerCounter;

    // Stand-in constructor: the game makes the server player in its server level.
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public void tick() {
        super.tick();
        inventoryMenu.broadcastChanges();
        if (containerMenu != inventoryMenu) {
            containerMenu.broadcastChanges();
        }
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menuProvider) {
        return open(menuProvider, null);
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return open(menuProvider, extraDataWriter);
    }

    private OptionalInt open(@Nullable MenuProvider menuProvider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (menuProvider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = null;
        if (extraDataWriter != null) {
            extraData = new RegistryFriendlyByteBuf(level().registryAccess());
            extraDataWriter.accept(extraData);
        }
        // Unlike the game, no open-screen packet is sent and initMenu is not run; the static
        // menuOpener is called in their place.
        containerMenu = menu;
        if (menuOpener != null) {
            menuOpener.open(this, menu, extraData, menuProvider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    @FunctionalInterface
    public interface MenuOpener {
        // extraData holds what the opener wrote (null for openMenu without a writer); the type is menu.getType().
        void open(ServerPlayer player, AbstractContainerMenu menu, @Nullable RegistryFriendlyByteBuf extraData,
                Component title);
    }
}
