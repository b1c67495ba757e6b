// Stand-in for Minecraft 1.7.10: field_75100_b isFlying, field_75098_d isCreativeMode.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75100_b;
    public boolean field_75098_d;
}
