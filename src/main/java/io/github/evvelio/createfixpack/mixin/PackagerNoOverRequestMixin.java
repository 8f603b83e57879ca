package io.github.evvelio.createfixpack.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.RequestPromiseQueue;

import io.github.evvelio.createfixpack.CreateFixPack;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Create #9987: submitNewArrivals() reports every item whose count changed between two looks as
 * arrived, so items taken out clear promises and factory gauges order more than their target.
 *
 * Only a rise in an item's count is reported, and no more than that rise.
 */
@Mixin(value = PackagerBlockEntity.class, remap = false)
public abstract class PackagerNoOverRequestMixin {

    @WrapOperation(method = "submitNewArrivals", require = 0,
                   at = @At(value = "INVOKE",
                            target = "Lcom/simibubi/create/content/logistics/packager/RequestPromiseQueue;itemEnteredSystem(Lnet/minecraft/world/item/ItemStack;I)V"))
    private void create_fix_pack$onlyRises(RequestPromiseQueue queue, ItemStack stack, int amount, Operation<Void> original,
                                           @Local(argsOnly = true, ordinal = 0) InventorySummary before,
                                           @Local(argsOnly = true, ordinal = 1) InventorySummary now) {
        if (!CreateFixPack.GAUGE_NO_OVER_REQUEST.on()) {
            original.call(queue, stack, amount);
            return;
        }
        int rise = now.getCountOf(stack) - before.getCountOf(stack);
        if (rise > 0) original.call(queue, stack, Math.min(amount, rise));
    }
}
