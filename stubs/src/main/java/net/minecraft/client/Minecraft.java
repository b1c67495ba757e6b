// Stand-in for Minecraft 1.7.10: the client (field_71441_e theWorld, field_71439_g thePlayer, field_71462_r currentScreen, field_71474_y gameSettings).
package net.minecraft.client;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;

public class Minecraft {
    private static Minecraft instance;

    public WorldClient field_71441_e;
    public EntityClientPlayerMP field_71439_g;
    public GuiScreen field_71462_r;
    public final GameSettings field_71474_y = new GameSettings();

    public Minecraft() { instance = this; }

    /** getMinecraft */
    public static Minecraft func_71410_x() { return instance; }

    /** isGamePaused: in a single player game every open screen pauses it. */
    public boolean func_147113_T() { return field_71462_r != null; }
}
