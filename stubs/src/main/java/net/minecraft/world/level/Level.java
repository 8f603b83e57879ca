// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class Level {
    public final Set<BlockPos> loaded = new HashSet<>();
    public final Map<BlockPos, List<ItemStack>> inventories = new HashMap<>();
    public boolean clientSide;

    /**
     * Loaded means listed in loaded, not Minecraft's check of the position's chunk.
     */
    public boolean isLoaded(BlockPos pos) { return loaded.contains(pos); }

    public boolean isClientSide() { return clientSide; }
}
