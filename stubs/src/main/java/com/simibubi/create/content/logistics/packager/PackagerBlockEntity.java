// Stand-in for Create's PackagerBlockEntity: a look reports each change in an item's count, rise
// or fall, as arrived. A look that sees no inventory remembers it as empty.
package com.simibubi.create.content.logistics.packager;

import java.util.HashSet;
import java.util.Set;

import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PackagerBlockEntity extends BlockEntity {
    private final InvManipulationBehaviour targetInventory;
    private final RequestPromiseQueue queue;
    private InventorySummary availableItems;

    /**
     * Create's constructor takes a type, position and state; this one is handed its level, target
     * and queue.
     */
    public PackagerBlockEntity(Level level, BlockPos target, RequestPromiseQueue queue) {
        this.level = level;
        this.queue = queue;
        targetInventory = new InvManipulationBehaviour(this, target);
    }

    public InventorySummary getAvailableItems() {
        targetInventory.findNewCapability();
        if (!targetInventory.hasInventory()) return availableItems = new InventorySummary();
        InventorySummary now = new InventorySummary();
        for (ItemStack stack : targetInventory.inventory) now.add(stack);
        submitNewArrivals(availableItems, now);
        return availableItems = now;
    }

    private void submitNewArrivals(InventorySummary before, InventorySummary now) {
        if (before == null) return;
        Set<String> items = new HashSet<>(before.counts.keySet());
        items.addAll(now.counts.keySet());
        for (String item : items) {
            ItemStack stack = new ItemStack(item, 1);
            int change = now.getCountOf(stack) - before.getCountOf(stack);
            if (change != 0) queue.itemEnteredSystem(stack, Math.abs(change));
        }
    }
}
