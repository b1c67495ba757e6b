// Stand-in for Minecraft 1.7.10: a player; its chat goes to the host's console.
package net.minecraft.entity.player;

import java.nio.charset.Charset;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * Concrete and built from a bare name, unlike Minecraft's abstract EntityPlayer, which takes a
 * GameProfile.
 */
public class EntityPlayer extends EntityLivingBase implements ICommandSender {
    public final String name;
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public boolean sleeping;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charset.forName("UTF-8")));
    }

    public boolean func_70608_bn() { return sleeping; }

    @Override
    public String func_70005_c_() { return name; }

    @Override
    public void func_145747_a(IChatComponent message) { Main.chat(this, message); }

    /** A player has permission level 0. */
    @Override
    public boolean func_70003_b(int level, String command) { return level <= 0; }
}
