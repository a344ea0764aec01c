// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.flag;

public class FeatureFlags {
    /**
     * Empty in this stub, whereas Minecraft's set holds the vanilla flag.
     */
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of();
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
