/*
 * Checks how the client picks the animation each player is drawn with from the rules in
 * eisenanimations.cfg. game() writes that file with a general block and a rules list, then starts
 * the host. Seen.playing then runs one tick and returns what the named player was drawn playing,
 * or null. The tests cover rule order, + and ! in triggers, the While flags of animation files,
 * other players, rule errors shown on reload, and JRMCore status.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnoza.eisenanimations.InGame;

import java.io.File;

import net.minecraft.client.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class RulesTest {

    /**
     * End of an animation file: one frame of duration 5 that turns the head; callers prepend the
     * opening brace and their While flags.
     */
    private static final String LOOP = "Frames: [{Duration: 5, FrameParts: [{Part: HEAD, Rotation0: 20}]}]}";

    /** A game whose eisenanimations.cfg has these general settings and rules. */
    private static Main game(File dir, String general, String... rules) throws Exception {
        // The general text is pasted in as is, so it must bring its own indentation and newline,
        // as maxDistance does below; each rule then goes on its own line of the S:rules list.
        StringBuilder sb = new StringBuilder("general {\n    I:configVersion=2\n" + general + "    S:rules <\n");
        for (String r : rules) sb.append("        ").append(r).append('\n');
        InGame.write(new File(dir, "config/eisenanimations.cfg"), sb.append("     >\n}\n").toString());
        return InGame.start(dir);
    }

    @Test
    public void firstMatchingRuleWinsWithPlusNotAndMissingSkipped() throws Exception {
        Main game = game(InGame.dir(), "", "sneak+!walk=carregar_chakra", "sneak=sumida", "sneak=run");

        assertNull(Seen.playing(game, "Jogador"));
        game.run("sneak on");
        assertEquals("carregar_chakra", Seen.playing(game, "Jogador"));
        // Walking now fails the !walk of the first rule, and sumida is expected to be skipped, so
        // the third rule, run, wins.
        game.run("walk on");
        game.run("tick");
        assertEquals("run", Seen.playing(game, "Jogador"));
    }

    @Test
    public void whileFlagsStopTheRuleAnimation() throws Exception {
        File dir = InGame.dir();
        InGame.write(new File(dir, "config/eisenanimations/parado.json"), "{WhileWalking: 0b, " + LOOP);
        InGame.write(new File(dir, "config/eisenanimations/golpe.json"), "{WhileStanding: 0b, WhileWalking: 0b, " + LOOP);
        Main game = game(dir, "", "sneak=golpe", "always=parado", "walk=run");
        game.run("/eisenanim combo off");

        assertEquals("parado", Seen.playing(game, "Jogador"));
        game.run("walk on");
        game.run("tick");
        // always=parado still matches before walk=run, but parado may not play while walking, and
        // no animation at all is expected, not run.
        assertNull(Seen.playing(game, "Jogador"));
        game.run("walk off");
        game.run("tick 3");
        game.run("sneak on");
        // sneak=golpe now matches first, but golpe may not play while standing.
        assertNull(Seen.playing(game, "Jogador"));
        game.run("swing");
        assertEquals("golpe", Seen.playing(game, "Jogador"));
        game.run("tick 20");
        assertNull(Seen.playing(game, "Jogador"));
    }

    @Test
    public void othersFollowAnimateOthersAndMaxDistance() throws Exception {
        File dir = InGame.dir();
        // Bob joins at x 5 and Ana at x 3, with the local player at x 0; under maxDistance 2 only
        // Ana is expected to play the other rule's animation, and the local player never.
        Main game = game(dir, "    I:maxDistance=2\n", "other=run");
        game.run("join Bob 5 64 0");
        game.run("join Ana 3 64 0");

        Seen.playing(game, "Bob");
        assertNull(Seen.playing(game, "Bob"));
        assertEquals("run", Seen.playing(game, "Ana"));
        assertNull(Seen.playing(game, "Jogador"));
        // The new file turns animateOthers off and has no rules list either.
        InGame.write(new File(dir, "config/eisenanimations.cfg"),
                "general {\n    I:configVersion=2\n    B:animateOthers=false\n}\n");
        game.run("/eisenanim reload");
        assertNull(Seen.playing(game, "Ana"));
    }

    @Test
    public void badRuleLinesAreReported() throws Exception {
        Main game = game(InGame.dir(), "", "=run", "run=", "voar=run", "sprint+=run", "dbc:99=run", "key:NADA=run", "# nota",
                "key:c+!dbc: 5+self=run");

        // Only the last line counts as a rule, and the # line gives no message; each other line
        // gets a red message after the green summary. A trigger left empty by + shows as ''.
        assertEquals("\u00A7a21 animacao(oes), 1 regra(s).\n"
                + "\u00A7cregra '=run': use gatilho=animacao\n"
                + "\u00A7cregra 'run=': use gatilho=animacao\n"
                + "\u00A7cregra 'voar=run': gatilho desconhecido 'voar'\n"
                + "\u00A7cregra 'sprint+=run': gatilho desconhecido ''\n"
                + "\u00A7cregra 'dbc:99=run': use dbc:<numero do efeito>, ex.: dbc:4\n"
                + "\u00A7cregra 'key:NADA=run': tecla desconhecida 'nada' (nomes do LWJGL: C, V, LSHIFT, LMENU...)\n",
                game.run("/eisenanim reload"));
    }

    @Test
    public void chargeFollowsTheJrmcoreStatusOfEachPlayer() throws Exception {
        // No config is written here, yet Bob's status effect 4 is expected to bring
        // carregar_chakra, while the local player's status is left alone.
        Main game = InGame.start(InGame.dir());
        game.run("join Bob 2 64 0");

        game.run("dbc Bob 4 on");
        assertEquals("carregar_chakra", Seen.playing(game, "Bob"));
        assertNull(Seen.playing(game, "Jogador"));
        game.run("dbc Bob 4 off");
        assertNull(Seen.playing(game, "Bob"));
    }
}
