// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
