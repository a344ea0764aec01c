// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
