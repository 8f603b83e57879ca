package io.github.evvelio.createfixpack.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;

import io.github.evvelio.createfixpack.CreateFixPack;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Create #7681: getRemainingSpace() measures the space by the max stack size
 * of the held item, so an empty depot or ejector reports room for one item only.
 *
 * For an empty depot we report a full stack instead. Once there is an item on
 * the depot it behaves exactly as upstream.
 */
@Mixin(value = DepotBehaviour.class, remap = false)
public abstract class DepotBehaviourMixin {

    /**
     * With require = 0, the mod still loads if the call isn't found; the fix then has no effect.
     */
    @WrapOperation(method = "getRemainingSpace", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;getMaxStackSize()I"))
    private int create_fix_pack$fullStackWhenEmpty(ItemStack held, Operation<Integer> original) {
        // Only the getMaxStackSize() call inside getRemainingSpace() is wrapped. Example: an empty
        // depot reported room for 1 item and now reports 64. A held item always goes to the
        // original call.
        if (held.isEmpty() && CreateFixPack.EJECTOR_TAKES_STACKS.on()) return 64;
        return original.call(held);
    }
}
