/*
 * Turns a storm's base intensity, stage, distance and width into an immutable bundle of render
 * parameters for the shelf cloud renderer. A single roughness value from stage, proximity and
 * width drives every shape parameter by linear interpolation. Intensity is scaled by roughness and
 * by two sine pulses of wall-clock time, so repeated calls give a slowly breathing result.
 */
package org.r.lwm.client.weather;

public final class SquallVisualSystem {
    private SquallVisualSystem() {
    }

    /**
     * Immutable value holder; visualRadius and stormWidth are passed through unchanged apart from
     * the float cast.
     */
    public static final class SquallVisualProfile {
        public final float intensity;
        public final float roughness;
        public final float geometryStep;
        public final float verticalSnap;
        public final float turbulenceScale;
        public final float turbulenceSpeed;
        public final float scudMultiplier;
        public final float alphaMultiplier;
        public final float visualRadius;
        public final float stormWidth;

        public SquallVisualProfile(float intensity, float roughness, float geometryStep, float verticalSnap,
                float turbulenceScale, float turbulenceSpeed, float scudMultiplier, float alphaMultiplier,
                float visualRadius, float stormWidth) {
            this.intensity = intensity;
            this.roughness = roughness;
            this.geometryStep = geometryStep;
            this.verticalSnap = verticalSnap;
            this.turbulenceScale = turbulenceScale;
            this.turbulenceSpeed = turbulenceSpeed;
            this.scudMultiplier = scudMultiplier;
            this.alphaMultiplier = alphaMultiplier;
            this.visualRadius = visualRadius;
            this.stormWidth = stormWidth;
        }
    }

    public static SquallVisualProfile buildProfile(float baseIntensity, int stormStage, double distanceToStorm,
            double visualRadius, float stormWidth, long millis) {
        // Unlike the caller's stage factor, this one has no 0.35 floor and can drop to zero.
        float stageFactor = clamp01((stormStage + 1.0F) / 4.0F);
        float proximityFactor = clamp01(1.0F - (float) (distanceToStorm / Math.max(visualRadius, 1.0D)));
        float widthFactor = clamp01(stormWidth / 2200.0F);

        // Because of the 0.42 base, roughness stays in [0.42, 1]; stage 1, proximity 0.5 and width
        // 1100 give 0.42 + 0.17 + 0.145 + 0.075 = 0.81.
        float roughness = clamp01(0.42F + stageFactor * 0.34F + proximityFactor * 0.29F + widthFactor * 0.15F);

        float pulseTime = millis / 1000.0F;
        // Oscillates between 0.80 and 1.00, and higher roughness makes it pulse faster.
        float convectivePulse = 0.90F + (float) Math.sin(pulseTime * (0.95F + roughness * 1.55F)) * 0.10F;
        // Ranges from 0.88 to 1.00; the stage shifts its phase so storms at different stages pulse
        // out of step.
        float shearPulse = 0.94F + (float) Math.sin(pulseTime * 0.36F + stageFactor * 2.1F) * 0.06F;

        // Roughness 0.81 gives a gain of 1.2354, so strong squalls can reach the clamp at 1.0 even
        // after the pulses.
        float intensity = clamp01(baseIntensity * (0.96F + roughness * 0.34F) * convectivePulse * shearPulse);

        // The step shrinks as roughness rises; the 0.42 roughness floor means the largest value
        // reached is about 3.87, never 5.
        float geometryStep = lerp(5.0F, 2.3F, roughness);
        float verticalSnap = lerp(1.0F, 1.95F, roughness);
        float turbulenceScale = lerp(1.0F, 1.9F, roughness);
        float turbulenceSpeed = lerp(1.0F, 2.25F, roughness);
        float scudMultiplier = lerp(1.3F, 3.25F, roughness);
        float alphaMultiplier = lerp(1.0F, 1.75F, roughness);

        return new SquallVisualProfile(
                intensity,
                roughness,
                geometryStep,
                verticalSnap,
                turbulenceScale,
                turbulenceSpeed,
                scudMultiplier,
                alphaMultiplier,
                (float) visualRadius,
                stormWidth);
    }

    private static float lerp(float start, float end, float t) {
        return start + (end - start) * clamp01(t);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
