// Stand-in for Create's MechanicalCrafterBlockEntity.
package com.simibubi.create.content.kinetics.crafter;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MechanicalCrafterBlockEntity extends BlockEntity {
    private InvManipulationBehaviour inserting;
    private ItemStack result;
    public final List<ItemStack> dropped = new ArrayList<>();

    public MechanicalCrafterBlockEntity(Level level, BlockPos target, ItemStack result) {
        this.level = level;
        this.result = result;
        inserting = new InvManipulationBehaviour(this, target);
    }

    /**
     * Always false here; Create's version checks for a belt at the crafter's output.
     */
    protected boolean isTargetingBelt() { return false; }

    public void tryInsert() {
        if (inserting.hasInventory()) inserting.inventory.add(result);
        else dropped.add(result);
        result = ItemStack.EMPTY;
    }
}
