// Stand-in for Minecraft 1.7.10: who runs a command (func_145747_a addChatMessage, func_70003_b canCommandSenderUseCommand).
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
    void func_145747_a(IChatComponent message);
    boolean func_70003_b(int level, String command);
}
