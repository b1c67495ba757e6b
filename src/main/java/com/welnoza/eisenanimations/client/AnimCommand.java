/*
 * Client chat command eisenanim that inspects and drives the shared ClientAnimations instance. It
 * reloads and lists animation files and rules, sets forcedSelf to a named animation until stop
 * clears it, and toggles double-tap dash, double jump and the attack combo. Unknown or incomplete
 * input prints the usage line. Completion candidates for the first two arguments come from the
 * same subcommand words and the loaded animation names.
 */
package com.welnoza.eisenanimations.client;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

final class AnimCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "eisenanim";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/eisenanim <reload|list|play <animacao>|stop|duplotoque|puloduplo|combo [on|off]>";
    }

    @Override
    public int func_82362_a() {
        return 0; // disponivel para todos
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        ClientAnimations ca = ClientAnimations.instance;
        // Only the subcommand is lowercased; the animation name after play is matched
        // case-sensitively against the loaded keys.
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if ("reload".equals(sub)) {
            // The forced animation is saved and restored around reload, so an animation chosen
            // with play stays selected after a reload, whatever reload does to forcedSelf.
            String forced = ca.forcedSelf;
            List<String> problems = ca.reload();
            ca.forcedSelf = forced;

            msg(sender, EnumChatFormatting.GREEN,
                    ca.animations().size() + " animacao(oes), " + ca.rules().size() + " regra(s).");
            for (String p : problems) msg(sender, EnumChatFormatting.RED, p);
        } else if ("list".equals(sub)) {
            msg(sender, EnumChatFormatting.GOLD,
                    "Animacoes: " + (ca.animations().isEmpty() ? "(nenhuma)" : join(ca.animations().keySet())));
            for (ClientAnimations.Rule r : ca.rules()) {
                msg(sender, EnumChatFormatting.GRAY, "  " + r.text);
            }
        } else if ("play".equals(sub) && args.length >= 2) {
            if (ca.animations().containsKey(args[1])) {
                ca.forcedSelf = args[1];
                msg(sender, EnumChatFormatting.GREEN,
                        "Tocando " + args[1] + " em voce (F5 para ver). /eisenanim stop para parar.");
            } else {
                msg(sender, EnumChatFormatting.RED, "Nao existe " + args[1] + ".json");
            }
        } else if ("duplotoque".equals(sub)) {
            // With an argument, only on (in any case) enables, and anything else disables, so
            // "duplotoque xyz" turns it off. Without an argument the current setting is flipped.
            // The same rule applies in the combo and puloduplo branches below.
            boolean on = args.length >= 2 ? "on".equalsIgnoreCase(args[1]) : !ca.doubleTap;
            ca.setDoubleTap(on);
            msg(sender, EnumChatFormatting.GREEN, "Dash com dois toques " + (on ? "ativado." : "desativado."));
        } else if ("combo".equals(sub)) {
            boolean on = args.length >= 2 ? "on".equalsIgnoreCase(args[1]) : !ca.combo.enabled;
            ca.setCombo(on);
            msg(sender, EnumChatFormatting.GREEN, "Combo de golpes " + (on ? "ativado." : "desativado."));
        } else if ("puloduplo".equals(sub)) {
            boolean on = args.length >= 2 ? "on".equalsIgnoreCase(args[1]) : !ca.doubleJump;
            ca.setDoubleJump(on);
            msg(sender, EnumChatFormatting.GREEN, "Pulo duplo " + (on ? "ativado." : "desativado."));
        } else if ("stop".equals(sub)) {
            ca.forcedSelf = null;
            msg(sender, EnumChatFormatting.GREEN, "Voltando as regras normais.");
        } else {
            msg(sender, EnumChatFormatting.YELLOW, func_71518_a(sender));
        }
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Passes the typed arguments with a candidate list: the seven subcommands for the first
        // word, on and off after a toggle subcommand, and loaded animation names after play.
        // Returns null otherwise.
        if (args.length == 1) {
            return func_71530_a(args, new String[] {
                    "reload", "list", "play", "stop", "duplotoque", "puloduplo", "combo"});
        }
        if (args.length == 2 && ("duplotoque".equalsIgnoreCase(args[0])
                || "puloduplo".equalsIgnoreCase(args[0])
                || "combo".equalsIgnoreCase(args[0]))) {
            return func_71530_a(args, new String[] {"on", "off"});
        }
        if (args.length == 2 && "play".equalsIgnoreCase(args[0])) {
            return func_71531_a(args, ClientAnimations.instance.animations().keySet());
        }
        return null;
    }

    /**
     * Wraps the text in a ChatComponentText, applies the colour through the component's chained
     * calls and sends it to the sender.
     */
    private static void msg(ICommandSender sender, EnumChatFormatting color, String text) {
        ChatComponentText c = new ChatComponentText(text);
        c.func_150256_b().func_150238_a(color);
        sender.func_145747_a(c);
    }

    /**
     * Comma-separated join used for the animation name list, which list only calls when that set
     * is non-empty.
     */
    private static String join(Iterable<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(s);
        }
        return sb.toString();
    }
}
