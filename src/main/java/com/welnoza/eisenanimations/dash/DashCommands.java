/*
 * Chat commands that act on the shared ability state held by DashServer.instance. PlayerToggle
 * flips a per-player opt-out flag, which DashServer stores in the player's PlayerPersisted NBT.
 * Admin flips the server-wide enabled flag (saved to the config file), reloads the config or
 * prints status. Both resolve an ability by name through DashServer.ability and answer bad
 * arguments with a WrongUsageException carrying the usage string.
 */
package com.welnoza.eisenanimations.dash;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Player command to opt out of an ability and the op command to toggle each
 * ability for everyone.
 */
public final class DashCommands
{
    private DashCommands()
    {
    }

    /** Per-player toggle, [on|off]. No argument toggles. */
    public static final class PlayerToggle extends CommandBase
    {
        /**
         * name is both the command word and the usage prefix, abilityKey is resolved through
         * DashServer.ability on every run, and label only appears in the chat reply.
         */
        private final String name;
        private final String abilityKey;
        private final String label;

        public PlayerToggle(String name, String abilityKey, String label)
        {
            this.name = name;
            this.abilityKey = abilityKey;
            this.label = label;
        }

        @Override
        public String func_71517_b()
        {
            return name;
        }

        @Override
        public String func_71518_a(ICommandSender sender)
        {
            return "/" + name + " [on|off]";
        }

        @Override
        public int func_82362_a()
        {
            return 0;
        }

        /**
         * Overriding the level check lets any player run this even though the level above is 0,
         * while console and command blocks are refused.
         */
        @Override
        public boolean func_71519_b(ICommandSender sender)
        {
            return sender instanceof EntityPlayerMP;
        }

        @Override
        public void func_71515_b(ICommandSender sender, String[] args)
        {
            final EntityPlayerMP player = func_71521_c(sender);
            final DashServer.Ability a = DashServer.instance.ability(abilityKey);
            final boolean off;
            // Without an argument the stored flag is inverted: an enabled ability (flag absent, so
            // false) becomes off.
            if (args.length == 0)
            {
                off = !DashServer.isTurnedOff(player, a);
            }
            else if ("on".equalsIgnoreCase(args[0]))
            {
                off = false;
            }
            else if ("off".equalsIgnoreCase(args[0]))
            {
                off = true;
            }
            else throw new WrongUsageException(func_71518_a(sender));

            // Turning the ability back on removes the NBT key instead of storing false;
            // DashServer.usable reads the key on each use, so the change applies to the next
            // intent.
            DashServer.setTurnedOff(player, a, off);
            sender.func_145747_a(new ChatComponentText(off
                    ? "\u00A7e" + label + " desativado para voce. /" + name + " on para religar."
                    : "\u00A7a" + label + " ativado para voce."));
        }

        @Override
        public List func_71516_a(ICommandSender sender, String[] args)
        {
            // Suggests on/off, filtered by what was typed, for the first argument only; null gives
            // no suggestions.
            return args.length == 1 ? func_71530_a(args, new String[] {"on", "off"}) : null;
        }
    }

    /** /eisendash <dash|puloduplo> <on|off>, reload, status; op only. */
    public static final class Admin extends CommandBase
    {
        @Override
        public String func_71517_b()
        {
            return "eisendash";
        }

        @Override
        public String func_71518_a(ICommandSender sender)
        {
            return "/eisendash <dash|puloduplo> <on|off>  |  /eisendash reload  |  /eisendash status";
        }

        @Override
        public int func_82362_a()
        {
            // Level 2 limits the command to operators.
            return 2;
        }

        @Override
        public void func_71515_b(ICommandSender sender, String[] args)
        {
            final DashServer ds = DashServer.instance;
            // With no argument the command falls through to status; lowercasing makes reload and
            // status case-insensitive.
            final String sub = args.length == 0 ? "status" : args[0].toLowerCase();

            DashServer.Ability a = ds.ability(sub);
            // For "/eisendash off", sub "off" is not an ability, so args becomes {"dash","off"}
            // and passes the check below as a dash toggle.
            if (a == null && ("on".equals(sub) || "off".equals(sub)))
            {
                // "/eisendash on" alone -> dash
                a = ds.dash;
                args = new String[] {"dash", sub};
            }
            if (a != null)
            {
                if (args.length < 2 || (!"on".equalsIgnoreCase(args[1]) && !"off".equalsIgnoreCase(args[1])))
                    throw new WrongUsageException(func_71518_a(sender));
                // setEnabled changes the live flag and saves it to the config file, so the toggle
                // survives a restart.
                ds.setEnabled(a, "on".equalsIgnoreCase(args[1]));
                sender.func_145747_a(new ChatComponentText("\u00A7a" + a.key + " " + (a.enabled ? "ativado" : "desativado") + " para todos."));
            }
            else if ("reload".equals(sub))
            {
                ds.reload();
                sender.func_145747_a(new ChatComponentText("\u00A7aConfig recarregada."));
            }
            else if ("status".equals(sub))
            {
                // cooldownMs is shown in seconds, so 2000 prints "cooldown 2.0s"; an empty
                // permission prints as (nenhuma).
                for (DashServer.Ability ab : new DashServer.Ability[] {ds.dash, ds.jump})
                    sender.func_145747_a(new ChatComponentText("\u00A7e" + ab.key + ": " + (ab.enabled ? "ativado" : "desativado")
                            + ", cooldown " + (ab.cooldownMs / 1000.0) + "s, chakra " + ab.chakraCost
                            + ", permissao " + (ab.permission.isEmpty() ? "(nenhuma)" : ab.permission)));
            }
            else throw new WrongUsageException(func_71518_a(sender));
        }

        @Override
        public List func_71516_a(ICommandSender sender, String[] args)
        {
            if (args.length == 1) return func_71530_a(args, new String[] {"dash", "puloduplo", "reload", "status"});
            if (args.length == 2) return func_71530_a(args, new String[] {"on", "off"});
            return null;
        }
    }
}
