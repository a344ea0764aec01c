// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTick) {
        CooldownInstance cooldown = cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown.endTime - cooldown.startTime;
        float left = cooldown.endTime - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(cooldown -> cooldown.endTime <= tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new CooldownInstance(tickCount, tickCount + ticks));
    }

    private record CooldownInstance(int startTime, int endTime) {
    }
}
