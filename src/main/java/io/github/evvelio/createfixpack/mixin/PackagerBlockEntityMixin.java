package io.github.evvelio.createfixpack.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import io.github.evvelio.createfixpack.CreateFixPack;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create #9987: experimental fixes for how a packager counts arrivals.
 *
 * In singleplayer, arrivals are submitted from both the server and the client
 * side, so every delivered item counts twice. Only the server side is let through.
 */
@Mixin(value = PackagerBlockEntity.class, remap = false)
public abstract class PackagerBlockEntityMixin {

    /**
     * Cancelling at HEAD skips the whole call on any client-side level. Server-side calls always
     * pass through.
     */
    @Inject(method = "submitNewArrivals", at = @At("HEAD"), cancellable = true, require = 0)
    private void create_fix_pack$serverOnly(InventorySummary before, InventorySummary now, CallbackInfo ci) {
        var self = (BlockEntity) (Object) this;
        if (CreateFixPack.GAUGE_SINGLEPLAYER_ONCE.on() && self.getLevel() != null && self.getLevel().isClientSide()) ci.cancel();
    }

    // When getAvailableItems() can't see the inventory it stores an empty summary, so the
    // next look counts everything as new. With the fix on, null is stored instead and the
    // stock record is forgotten.
    @WrapOperation(method = "getAvailableItems", require = 0,
                   at = @At(value = "FIELD",
                            target = "Lcom/simibubi/create/content/logistics/packager/PackagerBlockEntity;availableItems:Lcom/simibubi/create/content/logistics/packager/InventorySummary;",
                            opcode = Opcodes.PUTFIELD, ordinal = 0))
    private void create_fix_pack$forgetWhileBlind(PackagerBlockEntity self, InventorySummary summary,
                                                  Operation<Void> original) {
        // ordinal = 0 wraps only the first write to availableItems in getAvailableItems(); later
        // writes store their value as usual. Storing null leaves no previous summary to compare
        // against.
        original.call(self, CreateFixPack.GAUGE_FORGET_WHILE_BLIND.on() ? null : summary);
    }
}
