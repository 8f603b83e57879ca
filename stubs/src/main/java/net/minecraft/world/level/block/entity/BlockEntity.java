// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    public Level level;
    /**
     * Public and mutable, unlike Minecraft's final worldPosition.
     */
    public BlockPos pos;
    public boolean removed, chunkUnloaded;

    public Level getLevel() { return level; }

    public boolean isRemoved() { return removed; }

    public boolean isChunkUnloaded() { return chunkUnloaded; }
}
