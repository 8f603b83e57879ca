package io.github.evvelio.createfixpack.mixin;

import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import io.github.evvelio.createfixpack.CreateFixPack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create #4510: a mechanical crafter holding its result tries to insert it into
 * its target, and drops it on the ground when no inventory has been found yet.
 *
 * Before tryInsert() runs, the inventory is looked up again. If it is still
 * missing because the target position is not loaded, the insert is skipped for
 * this tick so the crafter keeps its result.
 */
@Mixin(value = MechanicalCrafterBlockEntity.class, remap = false)
public abstract class MechanicalCrafterBlockEntityMixin {

    @Shadow private InvManipulationBehaviour inserting;
    @Shadow protected abstract boolean isTargetingBelt();

    /**
     * Runs before every tryInsert(). Cancelling skips only this attempt, and the next tick tries
     * again.
     */
    @Inject(method = "tryInsert", at = @At("HEAD"), cancellable = true, require = 0)
    private void create_fix_pack$findInventoryFirst(CallbackInfo ci) {
        if (!CreateFixPack.CRAFTER_KEEPS_OUTPUT.on()) return;
        // With a known inventory or a belt target, the original insert runs unchanged.
        if (inserting.hasInventory() || isTargetingBelt()) return;

        // The inventory may have appeared since the last lookup, so it is searched for again
        // before deciding anything.
        inserting.findNewCapability();
        if (inserting.hasInventory()) return;

        var self = (BlockEntity) (Object) this;
        BlockPos target = inserting.getTarget().getConnectedPos();
        // Only an unloaded target position holds the result back. A loaded position without an
        // inventory, or a null level, keeps the original behaviour.
        if (self.getLevel() != null && !self.getLevel().isLoaded(target)) {
            ci.cancel();
        }
    }
}
