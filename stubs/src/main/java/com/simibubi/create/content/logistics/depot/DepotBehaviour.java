// Stand-in for Create's DepotBehaviour.
package com.simibubi.create.content.logistics.depot;

import net.minecraft.world.item.ItemStack;

public class DepotBehaviour {
    /**
     * A plain ItemStack here, where Create's depot holds a TransportedItemStack.
     */
    public ItemStack heldItem = ItemStack.EMPTY;

    public int getRemainingSpace() { return heldItem.getMaxStackSize() - heldItem.getCount(); }
}
