// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

// A camera-facing quad of quadSize with one sprite (the game's SingleQuadParticle and TextureSheetParticle).
public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) {
            setSprite(sprites.get(age, lifetime));
        }
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPos = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cameraPos.x());
        float py = (float) (Mth.lerp(partialTick, yo, y) - cameraPos.y());
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cameraPos.z());
        Quaternionf rotation = camera.rotation();
        float size = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        // Here the UVs span the whole texture and the sprite is ignored; the game maps the corners
        // to the sprite's own region of the particle atlas.
        float[][] corners = {{1.0F, -1.0F, 1.0F, 1.0F}, {1.0F, 1.0F, 1.0F, 0.0F}, {-1.0F, 1.0F, 0.0F, 0.0F}, {-1.0F, -1.0F, 0.0F, 1.0F}};
        for (float[] corner : corners) {
            Vector3f pos = new Vector3f(corner[0], corner[1], 0.0F).rotate(rotation).mul(size).add(px, py, pz);
            buffer.addVertex(pos.x(), pos.y(), pos.z()).setUv(corner[2], corner[3]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }
}
