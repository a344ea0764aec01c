/*
 * Saves linked device positions in lwm_links.properties in the game directory, one set of key.x,
 * key.y and key.z entries for each device key. The file is loaded lazily once, and every write or
 * clear rewrites the whole file at once. Every public method is synchronized on the class, which
 * guards the shared Properties object and the loaded flag. applyCachedLinks fills the radar and
 * station links on TornadoTrackerEvent only where they are still null.
 */
package org.r.lwm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.neoforged.fml.loading.FMLPaths;

public final class LinkCache {
    private static final Path CACHE_PATH = FMLPaths.GAMEDIR.get().resolve("lwm_links.properties");
    private static final Properties CACHE = new Properties();
    /**
     * Once set, the file is never read again, so outside edits to it are not seen until restart.
     */
    private static boolean loaded = false;

    private LinkCache() {
    }

    public static synchronized void applyCachedLinks() {
        load();
        // A link already set in memory takes priority over the cached one.
        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            TornadoTrackerEvent.LINKED_RADAR = readPos("radar");
        }
        if (TornadoTrackerEvent.LINKED_STATION == null) {
            TornadoTrackerEvent.LINKED_STATION = readPos("station");
        }
    }

    public static synchronized void cacheRadar(BlockPos pos) {
        writePos("radar", pos);
    }

    public static synchronized BlockPos getCachedRadar() {
        load();
        return readPos("radar");
    }

    public static synchronized void cacheStation(BlockPos pos) {
        writePos("station", pos);
    }

    public static synchronized BlockPos getCachedStation() {
        load();
        return readPos("station");
    }

    public static synchronized void cacheTv(BlockPos pos) {
        writePos("tv", pos);
    }

    public static synchronized void cacheMeter(BlockPos pos) {
        writePos("meter", pos);
    }

    public static synchronized void clearRadar() {
        clearPos("radar");
    }

    public static synchronized void clearStation() {
        clearPos("station");
    }

    private static void load() {
        if (loaded) {
            return;
        }
        // Setting the flag before reading means a missing or unreadable file is never retried; a
        // read failure clears any entries that were partly loaded.
        loaded = true;
        if (!Files.exists(CACHE_PATH)) {
            return;
        }
        try (InputStream in = Files.newInputStream(CACHE_PATH)) {
            CACHE.load(in);
        } catch (IOException ignored) {
            CACHE.clear();
        }
    }

    private static void save() {
        try {
            // Any IO failure is swallowed, so the change stays only in memory.
            Files.createDirectories(CACHE_PATH.getParent());
            try (OutputStream out = Files.newOutputStream(CACHE_PATH)) {
                CACHE.store(out, "LWM linked weather devices");
            }
        } catch (IOException ignored) {
        }
    }

    private static BlockPos readPos(String key) {
        try {
            // Only the .x key is checked; a missing .y or .z makes parseInt fail, and readPos then
            // returns null instead of a partial position.
            if (!CACHE.containsKey(key + ".x")) {
                return null;
            }
            int x = Integer.parseInt(CACHE.getProperty(key + ".x"));
            int y = Integer.parseInt(CACHE.getProperty(key + ".y"));
            int z = Integer.parseInt(CACHE.getProperty(key + ".z"));
            return new BlockPos(x, y, z);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void writePos(String key, BlockPos pos) {
        // Loading first stops the first write from saving a file that lacks entries already stored
        // on disk.
        load();
        // A null position leaves any stored entry for that key unchanged rather than clearing it.
        if (pos == null) {
            return;
        }
        CACHE.setProperty(key + ".x", Integer.toString(pos.getX()));
        CACHE.setProperty(key + ".y", Integer.toString(pos.getY()));
        CACHE.setProperty(key + ".z", Integer.toString(pos.getZ()));
        save();
    }

    private static void clearPos(String key) {
        load();
        CACHE.remove(key + ".x");
        CACHE.remove(key + ".y");
        CACHE.remove(key + ".z");
        save();
    }
}
