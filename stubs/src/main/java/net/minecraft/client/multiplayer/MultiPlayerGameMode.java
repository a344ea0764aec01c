// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.containerButtonClickHandler.accept(containerId, buttonId);
    }
}
