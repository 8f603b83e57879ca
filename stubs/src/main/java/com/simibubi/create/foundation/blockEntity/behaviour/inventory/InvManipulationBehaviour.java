// Stand-in for Create's InvManipulationBehaviour: finds the inventory at a loaded target.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class InvManipulationBehaviour {
    private final BlockEntity blockEntity;
    private final BlockPos target;
    public List<ItemStack> inventory;

    public InvManipulationBehaviour(BlockEntity blockEntity, BlockPos target) {
        this.blockEntity = blockEntity;
        this.target = target;
    }

    public boolean hasInventory() { return inventory != null; }

    public void findNewCapability() {
        var level = blockEntity.getLevel();
        // Reads an item list from a map on the level, where Create queries an item-handler
        // capability.
        inventory = level.isLoaded(target) ? level.inventories.get(target) : null;
    }

    public Target getTarget() { return () -> target; }

    public interface Target {
        BlockPos getConnectedPos();
    }
}
