// Stand-in for Minecraft 1.7.10: a stack of an item (func_77973_b getItem).
package net.minecraft.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item func_77973_b() { return item; }
}
