// Stand-in for Minecraft 1.7.10: an item; func_77662_d isFull3D (swords and tools).
package net.minecraft.item;

public class Item {
    private final boolean full3D;

    public Item(boolean full3D) { this.full3D = full3D; }

    public boolean func_77662_d() { return full3D; }
}
