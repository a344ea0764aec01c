// Stand-in for NeoForge 21.1.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        // Reads a system property or the working directory, while NeoForge uses the game directory
        // given at launch.
        return Paths.get(System.getProperty("lwm.gameDir", System.getProperty("user.dir"))).toAbsolutePath();
    }
}
