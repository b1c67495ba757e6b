// Stand-in for Minecraft 1.7.10: an open screen (menu, chat, inventory).
package net.minecraft.client.gui;

public class GuiScreen {}
