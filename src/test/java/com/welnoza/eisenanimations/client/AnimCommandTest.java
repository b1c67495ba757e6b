/*
 * Drives /eisenanim and its companion commands through the game's text console and checks the
 * replies, each prefixed with a § colour code. It also checks the state each command leaves
 * behind. Cases cover reload with a broken file, the listing, playing and stopping a forced
 * animation, the toggles and what they save, usage text and tab completion, and migration of an
 * old config layout.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenanimations.InGame;

import java.io.File;

import net.minecraft.client.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class AnimCommandTest {

    /**
     * Expected both with no arguments and with an unknown subcommand.
     */
    private static final String USAGE =
            "\u00A7e/eisenanim <reload|list|play <animacao>|stop|duplotoque|puloduplo|combo [on|off]>\n";

    @Test
    public void reloadCountsAndReportsAndKeepsForcedAnimation() throws Exception {
        File dir = InGame.dir();
        Main game = InGame.start(dir);
        game.run("/eisenanim play run");
        // novo.json is valid with one empty frame, so the count rises from 21 to 22. ruim.json has
        // no value after Frames:, and its error follows the summary in the same reply. The forced
        // run animation outlasts the reload.
        InGame.write(new File(dir, "config/eisenanimations/novo.json"), "{Frames: [{}]}");
        InGame.write(new File(dir, "config/eisenanimations/ruim.json"), "{Frames: }");

        assertEquals("\u00A7a22 animacao(oes), 2 regra(s).\n"
                + "\u00A7cruim.json: valor invalido '}' (linha 1, coluna 10)\n", game.run("/eisenanim reload"));
        assertEquals("run", Seen.playing(game, "Jogador"));
    }

    @Test
    public void listGivesAnimationsThenRules() throws Exception {
        Main game = InGame.start(InGame.dir());
        String[] lines = game.run("/eisenanim list").split("\n");

        // Expects one line with all animation names followed by one line per rule; the defaults
        // hold two rules.
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("\u00A76Animacoes: amn-base1, amn-base2, carregar_chakra, dashdir, "));
        assertEquals("\u00A77  charge=carregar_chakra", lines[1]);
        assertEquals("\u00A77  sprint=run", lines[2]);
    }

    @Test
    public void playAnyCaseUntilStopAndUnknownName() throws Exception {
        Main game = InGame.start(InGame.dir());

        // Names match regardless of case: RUN plays run, and the reply echoes the spelling typed.
        // An unknown name leaves nothing playing, and the reply names the missing .json file.
        assertTrue(game.run("/eisenanim play RUN").startsWith("\u00A7aTocando RUN em voce"));
        assertEquals("run", Seen.playing(game, "Jogador"));
        assertEquals("\u00A7aVoltando as regras normais.\n", game.run("/eisenanim stop"));
        assertNull(Seen.playing(game, "Jogador"));
        assertEquals("\u00A7cNao existe voar.json\n", game.run("/eisenanim play voar"));
        assertNull(Seen.playing(game, "Jogador"));
    }

    @Test
    public void togglesFlipOrSetAndAreSaved() throws Exception {
        File dir = InGame.dir();
        Main game = InGame.start(dir);
        File cfg = new File(dir, "config/eisenanimations.cfg");

        // duplotoque and combo take on or off, while puloduplo with no argument flips its current
        // value, here from on to off.
        assertEquals("\u00A7aDash com dois toques desativado.\n", game.run("/eisenanim duplotoque off"));
        assertFalse(ClientAnimations.instance.doubleTap);
        assertEquals("\u00A7aPulo duplo desativado.\n", game.run("/eisenanim puloduplo"));
        assertFalse(ClientAnimations.instance.doubleJump);
        game.run("/eisenanim combo off");
        assertEquals("\u00A7aCombo de golpes ativado.\n", game.run("/eisenanim combo on"));
        assertTrue(ClientAnimations.instance.combo.enabled);
        String saved = InGame.read(cfg);
        // The saved file has B:ativo in more than one section, so the puloduplo section is
        // searched on its own for its false value.
        assertTrue(saved.contains("B:duploToque=false") && saved.contains("B:ativo=true"));
        assertTrue(saved.substring(saved.indexOf("puloduplo {")).contains("B:ativo=false"));
    }

    @Test
    public void usageAndTabCompletion() throws Exception {
        Main game = InGame.start(InGame.dir());

        assertEquals(USAGE, game.run("/eisenanim"));
        assertEquals(USAGE, game.run("/eisenanim dancar"));
        // Completion matches prefixes regardless of case (COMBO, DASH). It gives an empty list
        // where a subcommand takes no argument, and it also serves eisendash and puloduplo.
        assertEquals("[play, puloduplo]\n", game.run("tab /eisenanim p"));
        assertEquals("[on, off]\n", game.run("tab /eisenanim COMBO "));
        assertEquals("[dashdir, dashesq, dashfrente, dashtras]\n", game.run("tab /eisenanim play DASH"));
        assertEquals("[]\n", game.run("tab /eisenanim stop x"));
        assertEquals("[dash, puloduplo, reload, status]\n", game.run("tab /eisendash "));
        assertEquals("[off]\n", game.run("tab /eisendash pulo of"));
        assertEquals("[on, off]\n", game.run("tab /puloduplo "));
    }

    @Test
    public void oldConfigIsMigrated() throws Exception {
        File dir = InGame.dir();
        File cfg = new File(dir, "config/eisenanimations.cfg");
        // A config with no configVersion, one rule and the old punch list. After start, the charge
        // rule is added, configVersion becomes 2 and the combo list is replaced by the taijutsu
        // names.
        InGame.write(cfg, "general {\n    S:rules <\n        sprint=run\n     >\n}\n"
                + "combo {\n    S:animacoes <\n        golpe_jab\n        golpe_cruzado\n        golpe_joelhada\n"
                + "        golpe_chute_giratorio\n     >\n}\n");
        Main game = InGame.start(dir);

        assertEquals("\u00A77  charge=carregar_chakra\n\u00A77  sprint=run\n",
                game.run("/eisenanim list").replaceFirst(".*\n", ""));
        String saved = InGame.read(cfg);
        assertTrue(saved.contains("I:configVersion=2"));
        assertTrue(saved.contains("rules <\n        charge=carregar_chakra\n        sprint=run\n"));
        assertTrue(saved.contains("animacoes <\n        taijutsu_palma\n        taijutsu_chute_alto\n"));
    }
}
