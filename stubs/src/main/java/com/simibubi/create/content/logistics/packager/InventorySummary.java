// Stand-in for Create's InventorySummary: item counts at one look.
package com.simibubi.create.content.logistics.packager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class InventorySummary {
    final Map<String, Integer> counts = new HashMap<>();

    public void add(ItemStack stack) { counts.merge(stack.item, stack.getCount(), Integer::sum); }

    public int getCountOf(ItemStack stack) { return counts.getOrDefault(stack.item, 0); }
}
