package io.github.evvelio.createfixpack.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import io.github.evvelio.createfixpack.CreateFixPack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Create #5009: updateNetworkOf() drops every link whose isAlive() is false from its
 * frequency, including links whose chunk is only briefly not fully loaded.
 *
 * A LinkBehaviour is kept while its block entity is neither removed nor in an
 * unloaded chunk. Other linkables keep the upstream behaviour.
 */
@Mixin(value = RedstoneLinkNetworkHandler.class, remap = false)
public abstract class RedstoneLinkNetworkHandlerMixin {

    /**
     * Wraps every isAlive() call in updateNetworkOf(), so the result decides whether a link stays
     * in its frequency.
     */
    @WrapOperation(method = "updateNetworkOf", require = 0,
                   at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/redstone/link/IRedstoneLinkable;isAlive()Z"))
    private boolean create_fix_pack$keepWaitingLinks(IRedstoneLinkable link, Operation<Boolean> original) {
        // Live links are never touched, whatever the config says.
        if (original.call(link)) return true;
        if (!CreateFixPack.LINK_KEEPS_WAITING_LINKS.on()) return false;
        // Other IRedstoneLinkable types keep the original false and are dropped.
        if (!(link instanceof LinkBehaviour behaviour)) return false;
        // A removed block entity or an unloaded chunk still drops the link. Any other not-alive
        // LinkBehaviour is kept.
        return !behaviour.blockEntity.isRemoved() && !behaviour.blockEntity.isChunkUnloaded();
    }
}
