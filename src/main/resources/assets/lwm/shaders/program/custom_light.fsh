#version 150

uniform sampler2D DiffuseSampler;

uniform float Exposure;
uniform float ShaftIntensity;
uniform float Saturation;
uniform float Distortion;
uniform vec2 LightPos;
uniform float ShadowIntensity;
uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // Barrel lens distortion grows with the distance from the centre.
    vec2 centred = texCoord - 0.5;
    vec2 uv = clamp(0.5 + centred * (1.0 + Distortion * dot(centred, centred)), 0.0, 1.0);
    vec3 color = texture(DiffuseSampler, uv).rgb;

    // Light shafts: bright samples gathered along the ray toward the light position.
    vec2 stepToLight = (uv - LightPos) / 16.0;
    vec2 coord = uv;
    float decay = 1.0;
    vec3 shafts = vec3(0.0);
    for (int i = 0; i < 16; i++) {
        coord -= stepToLight;
        shafts += max(texture(DiffuseSampler, clamp(coord, 0.0, 1.0)).rgb - 0.6, 0.0) * decay;
        decay *= 0.9;
    }
    color += shafts / 16.0 * ShaftIntensity * (0.9 + 0.1 * sin(Time * 0.05));

    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    color *= 1.0 - ShadowIntensity * 0.5 * (1.0 - smoothstep(0.0, 0.35, luma));
    color = mix(vec3(luma), color, Saturation) * Exposure;
    fragColor = vec4(color, 1.0);
}
