// Stand-in for JourneyMap.
package journeymap.client.render.map;

public class MapRenderer {
    private double centerBlockX;
    private double centerBlockZ;
    private int zoom = 512;

    public void center(double blockX, double blockZ) {
        centerBlockX = blockX;
        centerBlockZ = blockZ;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(64, Math.min(4096, zoom));
    }

    public double getCenterBlockX() {
        return centerBlockX;
    }

    public double getCenterBlockZ() {
        return centerBlockZ;
    }

    public int getZoom() {
        return zoom;
    }
}
