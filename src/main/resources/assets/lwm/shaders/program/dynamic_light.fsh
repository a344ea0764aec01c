#version 150

uniform sampler2D DiffuseSampler;

uniform float Time;
uniform float LightStrength;
uniform float LightWarmth;
uniform float LightRadius;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    vec2 size = vec2(textureSize(DiffuseSampler, 0));

    // A glow around the held light, below the screen centre; a radius of 16 reaches half the
    // screen height.
    float dist = length((texCoord - vec2(0.5, 0.4)) * vec2(size.x / size.y, 1.0));
    float flicker = 0.94 + 0.06 * sin(Time * 0.9) * sin(Time * 0.37 + 1.3);
    float glow = LightStrength * flicker * (1.0 - smoothstep(0.0, LightRadius / 32.0, dist));
    vec3 tint = mix(vec3(1.0), vec3(1.0, 0.78, 0.52), LightWarmth);
    fragColor = vec4(color + (color * 0.6 + 0.04) * tint * glow, 1.0);
}
