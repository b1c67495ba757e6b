// Stand-in for FML (Forge 1.7.10): the server is starting and takes its commands.
package cpw.mods.fml.common.event;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;

public class FMLServerStartingEvent {
    private final CommandHandler commands;

    public FMLServerStartingEvent(CommandHandler commands) { this.commands = commands; }

    public void registerServerCommand(ICommand command) { commands.func_71560_a(command); }
}
