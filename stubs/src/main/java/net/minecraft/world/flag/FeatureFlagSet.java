// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.flag;

// Feature flags are not modelled: every set is the empty (vanilla) set.
public final class FeatureFlagSet {
    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return new FeatureFlagSet();
    }
}
