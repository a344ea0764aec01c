// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

// The client's connection. What the client sends to the server goes to handlers the game sets.
public class ClientPacketListener {
    private final Minecraft minecraft;
    public BiConsumer<Integer, Integer> containerButtonClickHandler = (containerId, buttonId) -> {
    };
    public IntConsumer containerCloseHandler = containerId -> {
    };
    public Consumer<InteractionHand> useItemHandler = hand -> {
    };

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Single player: the server relays the message back to the chat of its only player.
    public void sendChat(String message) {
        // This stub only prints the line, unlike the game, which sends a chat packet.
        System.out.println("[chat] <" + minecraft.getUser().getName() + "> " + message);
    }
}
