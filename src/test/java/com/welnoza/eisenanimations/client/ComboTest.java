/*
 * Checks which combo animation a swing starts. The fist chain runs four taijutsu clips in order,
 * wraps around, and restarts after a pause; the sword chain has its own clips. No clip plays when
 * holding a block, when a block straight ahead is being mined, or with combo off.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnoza.eisenanimations.InGame;

import net.minecraft.client.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class ComboTest {

    /** Swings after the last swing and clip are over; what the swing plays. */
    private static String swing(Main game) {
        game.run("tick 7");
        game.run("swing");
        return Seen.playing(game, "Jogador");
    }

    @Test
    public void fistChainPlaysInOrderAndRestartsAfterResetTime() throws Exception {
        Main game = InGame.start(InGame.dir());

        assertEquals("taijutsu_palma", swing(game));
        assertEquals("taijutsu_chute_alto", swing(game));
        assertEquals("taijutsu_konoha_senpu", swing(game));
        assertEquals("taijutsu_chute_machado", swing(game));
        assertEquals("taijutsu_palma", swing(game));
        assertEquals("taijutsu_chute_alto", swing(game));
        // Fifteen idle ticks on top of swing's own seven restart the chain at palma, while the
        // 7-tick gaps alone kept it going.
        game.run("tick 15");
        assertEquals("taijutsu_palma", swing(game));
    }

    @Test
    public void swordChainOtherItemsMiningAndOff() throws Exception {
        Main game = InGame.start(InGame.dir());

        game.run("hold sword");
        assertEquals("espada_diagonal", swing(game));
        assertEquals("espada_subida", swing(game));
        game.run("hold block");
        assertNull(swing(game));
        game.run("hold nothing");
        // The block placed straight ahead makes the swing count as mining; after look 180 the
        // player faces away and the combo plays again.
        game.run("block 0 65 2");
        assertNull(swing(game));
        game.run("look 180 0");
        assertEquals("taijutsu_palma", swing(game));
        game.run("/eisenanim combo off");
        assertNull(swing(game));
    }
}
