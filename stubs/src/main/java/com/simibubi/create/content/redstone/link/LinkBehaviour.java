// Stand-in for Create's LinkBehaviour.
package com.simibubi.create.content.redstone.link;

import net.minecraft.world.level.block.entity.BlockEntity;

public class LinkBehaviour implements IRedstoneLinkable {
    public final BlockEntity blockEntity;

    public LinkBehaviour(BlockEntity blockEntity) { this.blockEntity = blockEntity; }

    public boolean isAlive() {
        // Omits Create's check that the level still holds this block entity at its position.
        return !blockEntity.isRemoved() && !blockEntity.isChunkUnloaded() && blockEntity.getLevel().isLoaded(blockEntity.pos);
    }
}
