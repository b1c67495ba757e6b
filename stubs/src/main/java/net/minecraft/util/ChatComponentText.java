// Stand-in for Minecraft 1.7.10: a chat message of plain text (func_150256_b getChatStyle).
package net.minecraft.util;

public class ChatComponentText implements IChatComponent {
    private final String text;
    private final ChatStyle style = new ChatStyle();

    public ChatComponentText(String text) { this.text = text; }

    public ChatStyle func_150256_b() { return style; }

    /** The formatted text: the color code, then the text. */
    @Override
    public String toString() { return (style.color == null ? "" : style.color.toString()) + text; }
}
