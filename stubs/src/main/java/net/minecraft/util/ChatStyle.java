// Stand-in for Minecraft 1.7.10: a chat message's style (func_150238_a setColor).
package net.minecraft.util;

public class ChatStyle {
    public EnumChatFormatting color;

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }
}
