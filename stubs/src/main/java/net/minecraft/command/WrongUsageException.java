// Stand-in for Minecraft 1.7.10: a command was used wrong; the message is its usage.
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String usage) { super(usage); }
}
