#version 150

// The post pass draws its quad in pixels of the output target, which here is the size of the
// input, so the sampler's size maps it to the screen without the pass's matrix uniforms.
in vec4 Position;

uniform sampler2D DiffuseSampler;

out vec2 texCoord;

void main() {
    texCoord = Position.xy / vec2(textureSize(DiffuseSampler, 0));
    gl_Position = vec4(texCoord * 2.0 - 1.0, 0.2, 1.0);
}
