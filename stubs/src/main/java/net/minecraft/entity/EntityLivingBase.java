// Stand-in for Minecraft 1.7.10: a living entity (ladder, last attack, health, arm swing of 6 ticks, held item).
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    public boolean onLadder;
    public int lastAttackTime = -100;
    public float health = 20F;
    public boolean field_82175_bq;
    public int field_110158_av;
    public ItemStack heldItem;
    public float limbSwing, limbSwingAmount;

    public EntityLivingBase(World world) { super(world); }

    public boolean func_70617_f_() { return onLadder; }

    public int func_142013_aG() { return lastAttackTime; }

    public float func_110143_aJ() { return health; }

    public ItemStack func_70694_bm() { return heldItem; }

    @Override
    public boolean func_70067_L() { return !field_70128_L; }

    /** Starts a swing (the left mouse button); a swing counts as an attack. */
    public void swingItem() {
        if (!field_82175_bq || field_110158_av >= 3 || field_110158_av < 0) {
            field_110158_av = -1;
            field_82175_bq = true;
        }
        lastAttackTime = field_70173_aa;
    }

    /** One tick of the swing: 0..5, then it ends. */
    public void updateSwing() {
        if (field_82175_bq && ++field_110158_av >= 6) {
            field_110158_av = 0;
            field_82175_bq = false;
        } else if (!field_82175_bq) {
            field_110158_av = 0;
        }
    }
}
