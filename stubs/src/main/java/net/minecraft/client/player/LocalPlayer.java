// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    // Stand-in constructor: the player is named after the user.
    public LocalPlayer(Minecraft minecraft, ClientLevel clientLevel, ClientPacketListener connection) {
        super(clientLevel, minecraft.getUser().getName());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void closeContainer() {
        // The real game sends a container-close packet with this id; here the id is handed to the
        // connection's handler instead.
        connection.containerCloseHandler.accept(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
