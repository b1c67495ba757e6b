/*
 * Tests the server side of the dash and double jump. game() writes eisenanimations-server.cfg and
 * starts the host with any extra flags. "as Name dash N" sends a player's request, and the next
 * tick prints the answers: chat as "[Name] text" and DashGo packets in the form went() builds. The
 * tests then check those lines, chakra, opt-outs stored in NBT, the admin command and its config
 * file, and permissions.
 */
package com.welnoza.eisenanimations.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenanimations.InGame;

import java.io.File;

import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.Bukkit;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class DashServerTest
{
    private static final String USAGE =
            "\u00A7cUso: /eisendash <dash|puloduplo> <on|off>  |  /eisendash reload  |  /eisendash status\n";

    private static Main game(String serverConfig, String... args) throws Exception
    {
        File dir = InGame.dir();
        InGame.write(new File(dir, "config/eisenanimations-server.cfg"), serverConfig);
        return InGame.start(dir, args);
    }

    /**
     * Start of the line the host prints when the server sends DashGo to a player who is not local;
     * the power and lift follow, so callers append them or test with contains.
     */
    private static String went(String name, int direction)
    {
        return "[eisenanim -> " + name + "] DashGo direction=" + direction + " power=";
    }

    private static EntityPlayerMP player(String name)
    {
        for (EntityPlayerMP p : Main.serverPlayers()) if (p.name.equals(name)) return p;
        throw new AssertionError(name);
    }

    @Test
    public void dashIsCheckedInOrderThenChargedAndCooledDown() throws Exception
    {
        Main game = game("dash {\n    B:allowInAir=false\n    I:chakraRequired=80\n}\n");
        String[] names = {"Ana", "Bia", "Caio", "Duda", "Eva", "Fabio", "Gabi", "Ivo"};
        for (int i = 0; i < names.length; i++) game.run("join " + names[i] + " " + (10 + i) + " 64 0");
        game.run("as Ana riding on");
        game.run("as Bia air");
        game.run("chakra Caio 60");
        game.run("chakra Duda 100");
        game.run("as Eva creative on");
        game.run("chakra Eva 10");
        game.run("as Gabi /dash off");
        game.run("as Ivo dead on");
        for (String n : names) game.run("as " + n + " dash 0");
        String out = game.run("tick");

        // Riding, opted-out and dead players get neither a message nor a dash.
        for (String n : new String[] {"Ana", "Gabi", "Ivo"})
        {
            assertFalse(out, out.contains("[" + n + "]") || out.contains(went(n, 0)));
        }
        assertTrue(out.contains("[Bia] \u00A7cVoce precisa estar no chao para dar dash.\n"));
        assertTrue(out.contains("[Caio] \u00A7cChakra insuficiente (precisa de 80).\n"));
        // Fabio has no chakra value at all and still passes; Duda has 100, and Eva passes with 10
        // in creative mode.
        for (String n : new String[] {"Duda", "Eva", "Fabio"}) assertTrue(out.contains(went(n, 0) + "1.4 lift=0.2\n"));
        // A refused request costs nothing, a dash takes 50 although 80 is required, and creative
        // mode takes nothing.
        assertEquals("Caio chakra 60\n", game.run("chakra Caio"));
        assertEquals("Duda chakra 50\n", game.run("chakra Duda"));
        assertEquals("Eva chakra 10\n", game.run("chakra Eva"));

        game.run("as Duda dash 0");
        assertTrue(game.run("tick").contains("[Duda] \u00A7cHabilidade em recarga: "));
        // Asked again, Duda is expected to get nothing printed, not even the cooldown message.
        game.run("as Duda dash 0");
        assertEquals("", game.run("tick"));
        // With dash turned off for everyone, Gabi, still opted out, stays silent while Fabio is
        // told it is disabled.
        game.run("/eisendash dash off");
        game.run("as Gabi dash 0");
        game.run("as Fabio dash 0");
        assertEquals("[Fabio] \u00A7cEssa habilidade esta desativada no servidor.\n", game.run("tick"));
    }

    @Test
    public void oneDoubleJumpPerAirTime() throws Exception
    {
        Main game = game("");
        game.run("join Bob 10 64 0");

        // Direction 4 is the double jump in this test; on the ground it is expected to do nothing.
        game.run("as Bob dash 4");
        assertFalse(game.run("tick").contains(went("Bob", 4)));
        game.run("as Bob air");
        // Only a tick copies the client state to the server copy, so this one makes Bob airborne
        // there before he asks.
        game.run("tick");
        game.run("as Bob dash 4");
        assertTrue(game.run("tick").contains(went("Bob", 4) + "0.55 lift=0.25\n"));
        game.run("as Bob dash 4");
        assertFalse(game.run("tick").contains(went("Bob", 4)));
        game.run("as Bob ground");
        game.run("tick");
        game.run("as Bob air");
        game.run("tick");
        game.run("as Bob dash 4");
        assertTrue(game.run("tick").contains(went("Bob", 4)));
    }

    @Test
    public void playersOptOutInTheirNbt() throws Exception
    {
        Main game = game("");
        game.run("join Bob 10 64 0");
        EntityPlayerMP bob = player("Bob");

        assertEquals("[Bob] \u00A7eDash desativado para voce. /dash on para religar.\n", game.run("as Bob /dash off"));
        assertTrue(bob.getEntityData().func_74775_l("PlayerPersisted").func_74767_n("EisenDashOff"));
        game.run("leave Bob");
        game.run("join Bob 10 64 0");
        // Rejoining makes a new server player object, so it is looked up again.
        bob = player("Bob");
        game.run("as Bob dash 0");
        assertEquals("", game.run("tick"));
        // A bare /dash flips the setting, here from off to on; the bare /puloduplo below turns the
        // jump off the same way, and an unknown argument leaves it unchanged.
        assertEquals("[Bob] \u00A7aDash ativado para voce.\n", game.run("as Bob /dash"));
        assertFalse(DashServer.isTurnedOff(bob, DashServer.instance.dash));
        game.run("as Bob /puloduplo");
        assertTrue(DashServer.isTurnedOff(bob, DashServer.instance.jump));
        assertEquals("[Bob] \u00A7cUso: /puloduplo [on|off]\n", game.run("as Bob /puloduplo talvez"));
        assertTrue(DashServer.isTurnedOff(bob, DashServer.instance.jump));
    }

    @Test
    public void consoleOfDedicatedServerCannotOptOut() throws Exception
    {
        // With --server there is no local player, so slash lines run as the console, which is not
        // a player.
        Main game = game("", "--server");

        assertEquals("\u00A7cVoce nao tem permissao para usar este comando.\n", game.run("/dash off"));
        assertTrue(game.run("/eisendash").startsWith("\u00A7edash: ativado, cooldown 2.0s, chakra 50, "
                + "permissao eisenanimations.dash\n\u00A7epuloduplo: ativado, cooldown 0.0s, chakra 20,"));
    }

    @Test
    public void adminTogglesAreSavedAndReloaded() throws Exception
    {
        File dir = InGame.dir();
        Main game = InGame.start(dir);
        File cfg = new File(dir, "config/eisenanimations-server.cfg");

        assertEquals("\u00A7adash desativado para todos.\n", game.run("/eisendash dash off"));
        // The file already holds the default cooldown; after the edit and reload the status shows
        // 5.0 with dash still off, so the earlier toggle was saved to this file.
        InGame.write(cfg, InGame.read(cfg).replace("cooldownSeconds=2.0", "cooldownSeconds=5.0"));
        assertEquals("\u00A7aConfig recarregada.\n", game.run("/eisendash reload"));
        assertTrue(game.run("/eisendash status").startsWith("\u00A7edash: desativado, cooldown 5.0s,"));
        // pulo is accepted for puloduplo, and a toggle without a skill name acts on dash.
        assertEquals("\u00A7apuloduplo ativado para todos.\n", game.run("/eisendash pulo on"));
        assertEquals("\u00A7adash ativado para todos.\n", game.run("/eisendash on"));
        assertTrue(InGame.read(cfg).contains("    B:enabled=true\n"));
        assertEquals(USAGE, game.run("/eisendash dash talvez"));
        assertEquals(USAGE, game.run("/eisendash voar"));
        game.run("join Bob 10 64 0");
        // Bob is not an operator, unlike the local player, so the admin command refuses him.
        assertEquals("[Bob] \u00A7cVoce nao tem permissao para usar este comando.\n", game.run("as Bob /eisendash"));
    }

    @Test
    public void bukkitPermissionNodeIsChecked() throws Exception
    {
        Main game = game("", "--bukkit");
        game.run("join Bob 10 64 0");
        game.run("join Ana 12 64 0");
        game.run("join Caio 14 64 0");
        game.run("perm Ana eisenanimations.dash on");
        game.run("perm Caio eisenanimations.dash on");
        // Caio holds the node but is removed from Bukkit's player list, and is expected to be
        // refused too.
        Bukkit.getServer().players.remove("Caio");
        for (String n : new String[] {"Bob", "Ana", "Caio"}) game.run("as " + n + " dash 0");
        String out = game.run("tick");

        assertTrue(out.contains("[Bob] \u00A7cVoce nao tem permissao para usar isso.\n"));
        assertTrue(out.contains(went("Ana", 0)));
        assertTrue(out.contains("[Caio] \u00A7cVoce nao tem permissao para usar isso.\n"));
    }
}
