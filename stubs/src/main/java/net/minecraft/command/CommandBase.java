// Stand-in for Minecraft 1.7.10: base of commands and their static helpers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

public abstract class CommandBase implements ICommand {

    /** getRequiredPermissionLevel */
    public int func_82362_a() { return 4; }

    /** canCommandSenderUseCommand: the sender has that level. */
    @Override
    public boolean func_71519_b(ICommandSender sender) { return sender.func_70003_b(func_82362_a(), func_71517_b()); }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) { return null; }

    /** getListOfStringsMatchingLastWord */
    public static List func_71530_a(String[] args, String... options) { return func_71531_a(args, Arrays.asList(options)); }

    /** getListOfStringsFromIterableMatchingLastWord: the options starting with the last word, any case. */
    public static List func_71531_a(String[] args, Iterable options) {
        String last = args[args.length - 1];
        List<String> out = new ArrayList<String>();
        for (Object o : options) {
            String s = String.valueOf(o);
            if (s.regionMatches(true, 0, last, 0, last.length())) out.add(s);
        }
        return out;
    }

    /** getCommandSenderAsPlayer */
    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new CommandException("Este comando e so para jogadores.");
    }
}
