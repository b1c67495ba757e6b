// Stand-in for Minecraft 1.7.10: the local player on the client (field_71158_b movementInput).
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayer {
    public final MovementInput field_71158_b = new MovementInput();

    public EntityClientPlayerMP(World world, String name) { super(world, name); }
}
