/*
 * Makes a single-stack tool with two uses. Clicking a block stores that position on the held stack
 * as the first corner, or as the second corner when sneaking. Using it without a block target
 * opens the rater screen on the client. The stored corners live in data components on the stack.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.r.lwm.client.ClientAccess;

public class TornadoRaterItem extends Item {

    public TornadoRaterItem(Properties props) {
        // The stack limit is forced to 1, so each selection belongs to one item.
        super(props.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();

        if (player == null) return InteractionResult.PASS;

        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();

        // Runs on both client and server, so each side's copy of the stack gets the position. The
        // action-bar message is sent only from the server to avoid showing it twice.
        if (player.isShiftKeyDown()) {
            stack.set(Lwm.SELECTION_POS2.get(), pos);
            if (!level.isClientSide) {
                player.displayClientMessage(Component.literal("§aPosition 2 set!").append(" (" + pos.toShortString() + ")"), true);
            }
        } else {
            stack.set(Lwm.SELECTION_POS1.get(), pos);
            if (!level.isClientSide) {
                player.displayClientMessage(Component.literal("§bPosition 1 set!").append(" (" + pos.toShortString() + ")"), true);
            }
        }

        if (level.isClientSide) {
            System.out.println("CLIENT CLICKED: " + pos.toShortString());
            System.out.println("CLIENT ITEM POS 1 IS NOW: " + stack.get(Lwm.SELECTION_POS1.get()));
        }

        // Returning SUCCESS consumes the block click, so clicking a block records a corner rather
        // than opening the screen.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) {
            // The screen is opened only on the logical client, and the server side simply reports
            // success.
            ClientAccess.openRater(player);
        }
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
