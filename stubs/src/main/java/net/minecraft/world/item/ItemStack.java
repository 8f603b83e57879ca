// Stand-in for Minecraft's ItemStack. Items stack to 64; the empty stack's max stack size is 1.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    public final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return count <= 0; }

    public int getCount() { return count; }

    public int getMaxStackSize() { return isEmpty() ? 1 : 64; }
}
