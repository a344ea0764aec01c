// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;

    // First person only: the camera sits at the entity's eyes and looks where it looks.
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        // Ignores partialTick: the game's camera interpolates from the entity's previous tick
        // position, while this one uses the current one.
        setPosition(new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()));
        setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    protected void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
