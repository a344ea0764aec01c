package org.r.lwm;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Hands out a snapshot of storm cells that refreshes only at random intervals, so callers see the
 * same list between refreshes.
 */
public final class RadarPacketCache
{
	private static List<TornadoTrackerScreen.StormCell> packetCells = Collections.emptyList();
	private static long nextPacketTick = 0L;
	private static long lastPacketTick = -1L;
	private RadarPacketCache() { }
	public static synchronized List<TornadoTrackerScreen.StormCell> getOrUpdate(List<TornadoTrackerScreen.StormCell> liveCells, long gameTick)
	{
		// The first call always refreshes because the next tick starts at zero, and so does a call
		// in a world joined with an earlier game time.
		if(gameTick >= nextPacketTick || gameTick < lastPacketTick)
		{
			packetCells = RadarAnalysis.copyCells(liveCells);
			lastPacketTick = gameTick;
			nextPacketTick = gameTick + nextDelayTicks();
		}
		return packetCells;
	}
	public static synchronized int secondsUntilNext(long gameTick)
	{
		// Rounds up to whole seconds at 20 ticks each: 21 ticks left gives (21 + 19) / 20 = 2. In a
		// world joined with an earlier game time the next packet is due at once.
		if(gameTick < lastPacketTick)
			return 0;
		return (int)Math.max(0L, (nextPacketTick - gameTick + 19L) / 20L);
	}
	public static synchronized int secondsSinceLast(long gameTick)
	{
		// Reports zero until the first snapshot is taken.
		if(lastPacketTick < 0L)
			return 0;
		return (int)Math.max(0L, (gameTick - lastPacketTick) / 20L);
	}
	public static int nextDelayTicks()
	{
		// The minimum is at least 1 second and the maximum at least the minimum, so the bound
		// passed to nextInt is always greater than its origin.
		int minSeconds = Math.max(1, Config.radarPacketMinSeconds);
		int maxSeconds = Math.max(minSeconds, Config.radarPacketMaxSeconds);
		int seconds = ThreadLocalRandom.current().nextInt(minSeconds, maxSeconds + 1);
		return seconds * 20;
	}
}
