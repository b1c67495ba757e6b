// Stand-in for Minecraft 1.7.10: a compound NBT tag (SRG names as in the mod).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> tags = new HashMap<String, Object>();

    /** getCompoundTag: a new, unattached compound when missing. */
    public NBTTagCompound func_74775_l(String key) {
        Object o = tags.get(key);
        return o instanceof NBTTagCompound ? (NBTTagCompound) o : new NBTTagCompound();
    }

    /** hasKey */
    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    /** getInteger */
    public int func_74762_e(String key) {
        Object o = tags.get(key);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /** setInteger */
    public void func_74768_a(String key, int value) { tags.put(key, value); }

    /** getBoolean: stored as a byte. */
    public boolean func_74767_n(String key) {
        Object o = tags.get(key);
        return o instanceof Number && ((Number) o).byteValue() != 0;
    }

    /** setBoolean */
    public void func_74757_a(String key, boolean value) { tags.put(key, (byte) (value ? 1 : 0)); }

    /** removeTag */
    public void func_82580_o(String key) { tags.remove(key); }

    /** setTag */
    public void func_74782_a(String key, NBTTagCompound value) { tags.put(key, value); }
}
