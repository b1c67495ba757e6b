/*
 * Checks that dash packets sent through the host's channel arrive with their fields intact. The
 * local player's direction 3 reaches Bob as DashAnim and pushes the local player, Bob's own
 * request comes back as DashGo, and Ana's direction 9 gets no answer.
 */
package com.welnoza.eisenanimations.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenanimations.InGame;

import net.minecraft.client.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class DashNetworkTest {

    @Test
    public void packetsArriveAsSentAndBadDirectionIsDropped() throws Exception {
        Main game = InGame.start(InGame.dir());
        game.run("join Bob 2 64 0");
        game.run("join Ana 4 64 0");

        game.run("dash 3");
        assertTrue(game.run("tick").contains("[eisenanim -> Bob] DashAnim entityId=1 direction=3\n"));
        game.run("tick");
        assertTrue(game.run("show").startsWith("Jogador pos -1.40 64.20 0.00 "));
        game.run("as Bob dash 2");
        assertTrue(game.run("tick").contains("[eisenanim -> Bob] DashGo direction=2 power=1.4 lift=0.2\n"));
        game.run("as Ana dash 9");
        assertEquals("", game.run("tick"));
    }
}
