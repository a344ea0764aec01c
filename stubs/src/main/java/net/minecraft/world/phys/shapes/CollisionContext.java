// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
