// Stand-in for Minecraft 1.7.10: the registered commands (func_71560_a registerCommand).
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler {
    private final Map<String, ICommand> commands = new TreeMap<String, ICommand>();

    public ICommand func_71560_a(ICommand command) {
        // Only the command's name is registered here; Minecraft's registerCommand also maps each
        // alias the command returns that is not already taken.
        commands.put(command.func_71517_b(), command);
        return command;
    }

    public boolean has(String line) { return commands.containsKey(words(line)[0]); }

    /** Runs "/name args" with the permission check; usage and failures go to the sender. */
    public void execute(ICommandSender sender, String line) {
        String[] w = words(line.trim());
        ICommand c = commands.get(w[0]);
        try {
            if (!c.func_71519_b(sender)) throw new CommandException("Voce nao tem permissao para usar este comando.");
            c.func_71515_b(sender, Arrays.copyOfRange(w, 1, w.length));
        } catch (WrongUsageException e) {
            sender.func_145747_a(red("Uso: " + e.getMessage()));
        } catch (CommandException e) {
            sender.func_145747_a(red(e.getMessage()));
        }
    }

    /** Tab: command names for the first word, else what the command offers for the last. */
    public List complete(ICommandSender sender, String line) {
        String[] w = words(line);
        if (w.length == 1) return CommandBase.func_71531_a(w, commands.keySet());
        ICommand c = commands.get(w[0]);
        return c == null ? new ArrayList() : c.func_71516_a(sender, Arrays.copyOfRange(w, 1, w.length));
    }

    private static String[] words(String line) {
        return (line.startsWith("/") ? line.substring(1) : line).split(" +", -1);
    }

    private static ChatComponentText red(String text) {
        ChatComponentText c = new ChatComponentText(text);
        c.func_150256_b().func_150238_a(EnumChatFormatting.RED);
        return c;
    }
}
