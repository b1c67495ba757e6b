// Stand-in for Minecraft 1.7.10: a player on the server (field_71135_a its connection, null once gone).
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public boolean op;

    public EntityPlayerMP(World world, String name) {
        super(world, name);
        field_71135_a = new NetHandlerPlayServer(this);
    }

    /** An op has level 4, any other player level 0. */
    @Override
    public boolean func_70003_b(int level, String command) { return level <= (op ? 4 : 0); }
}
