/*
 * Spawns a small puff of smoke particles where the stick is used on a block, on the client only;
 * the server only reports the use.
 */
package org.r.lwm;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmokeStickItem extends Item
{
	public SmokeStickItem(Item.Properties properties)
	{
		super(properties);
	}
	@Override
	public InteractionResult useOn(UseOnContext context)
	{
		Level level = context.getLevel();
		Vec3 clickLocation = context.getClickLocation();
		if(level.isClientSide())
		{
			RandomSource random = level.getRandom();
			Direction face = context.getClickedFace();
			// Pushes the smoke away from the clicked face, with the downward part clamped: the top
			// face gives (0, 0.018, 0) and the bottom face gives no drift.
			Vec3 faceDrift = new Vec3(face.getStepX(), Math.max(0, face.getStepY()), face.getStepZ()).scale(0.018D);
			for(int i = 0; i < 18; i++)
			{
				// Each of the 18 particles starts on a ring 0.12 to 0.46 blocks out and 0.08 to
				// 0.63 blocks above the click.
				double radius = 0.12D + random.nextDouble() * 0.34D;
				double angle = random.nextDouble() * Math.PI * 2.0D;
				double offsetX = Math.cos(angle) * radius;
				double offsetY = 0.08D + random.nextDouble() * 0.55D;
				double offsetZ = Math.sin(angle) * radius;
				double speedX = faceDrift.x + Math.cos(angle) * (0.006D + random.nextDouble() * 0.018D);
				double speedY = faceDrift.y + 0.045D + random.nextDouble() * 0.060D;
				double speedZ = faceDrift.z + Math.sin(angle) * (0.006D + random.nextDouble() * 0.018D);
				level.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), clickLocation.x + offsetX, clickLocation.y + offsetY, clickLocation.z + offsetZ, speedX, speedY, speedZ);
			}
		}
		return InteractionResult.sidedSuccess(level.isClientSide());
	}
}
