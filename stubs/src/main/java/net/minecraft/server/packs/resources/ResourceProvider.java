// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.packs.resources;

// The client's resources, handed to shaders; the stand-in shaders read their definitions from the classpath.
public interface ResourceProvider {
}
