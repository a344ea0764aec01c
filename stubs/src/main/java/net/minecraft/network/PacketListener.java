// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network;

public interface PacketListener {
}
