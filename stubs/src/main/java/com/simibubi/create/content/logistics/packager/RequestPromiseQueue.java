// Stand-in for Create's RequestPromiseQueue: items that gauges still wait for.
package com.simibubi.create.content.logistics.packager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class RequestPromiseQueue {
    public final Map<String, Integer> promised = new HashMap<>();

    public void itemEnteredSystem(ItemStack stack, int amount) {
        promised.computeIfPresent(stack.item, (item, left) -> Math.max(0, left - amount));
    }
}
