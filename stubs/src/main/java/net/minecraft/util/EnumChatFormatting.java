// Stand-in for Minecraft 1.7.10: chat colors, written as a section sign and a code.
package net.minecraft.util;

public enum EnumChatFormatting {
    GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    EnumChatFormatting(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00A7" + code; }
}
