/*
 * Feeds key events and ticks into the game and reads back which dash the client requested, taken
 * from the DashAnim message the server sends to Bob, who joins next to the player. Each helper
 * returns the reported direction, or -1 when none was sent. The assertions show direction 0 is
 * forward, 1 back, 2 left, 3 right and 4 the double jump. The server dash cooldown is set to 0, so
 * a few ticks are enough between dashes.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenanimations.InGame;
import com.welnoza.eisenanimations.network.DashNetwork;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class ClientDashTest {

    private static final int W = 17, S = 31, A = 30, D = 32, JUMP = 57, DASH = 56;

    /** A game with no dash cooldown and Bob beside the player, who sees each dash. */
    private static Main game(String clientConfig) throws Exception {
        File dir = InGame.dir();
        // cooldownSeconds=0 removes the wait between dashes, so the helpers need only a few ticks
        // of gap.
        InGame.write(new File(dir, "config/eisenanimations-server.cfg"), "dash {\n    D:cooldownSeconds=0\n}\n");
        InGame.write(new File(dir, "config/eisenanimations.cfg"), clientConfig);
        Main game = InGame.start(dir);
        game.run("join Bob 2 64 0");
        return game;
    }

    /** A key event from the window. */
    private static void key(int code, boolean down) {
        KeyBinding.setKeyBindState(code, down);
        // Only a press fires onTick, as a window key-down would; a release just clears the held
        // state.
        if (down) KeyBinding.onTick(code);
    }

    /** Runs a tick; the direction of the player's dash that Bob was told of, or -1. */
    private static int dashed(Main game) {
        // Only the message to Bob about entity 1, the player, counts, so other DashAnim lines in
        // the tick output are ignored.
        Matcher m = Pattern.compile("-> Bob\\] DashAnim entityId=1 direction=(\\d)").matcher(game.run("tick"));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /**
     * Movement keys are held for a tick before DASH is tapped, so the dash takes its direction
     * from them. W with A gives forward, and S with D gives back.
     */
    private static int dashKey(Main game, int... held) {
        for (int k : held) key(k, true);
        game.run("tick");
        key(DASH, true);
        key(DASH, false);
        int direction = dashed(game);
        for (int k : held) key(k, false);
        game.run("tick 4");
        return direction;
    }

    private static int doubleTap(Main game, int k, int gapTicks) {
        key(k, true);
        game.run("tick");
        key(k, false);
        // gapTicks is the pause between release and the second press; the tests show 1 falls
        // inside the double-tap window and 6 falls outside it.
        game.run("tick " + gapTicks);
        key(k, true);
        int direction = dashed(game);
        key(k, false);
        game.run("tick 4");
        return direction;
    }

    private static int jump(Main game) {
        key(JUMP, true);
        int direction = dashed(game);
        key(JUMP, false);
        game.run("tick");
        return direction;
    }

    @Test
    public void dashKeyTakesTheMovementDirection() throws Exception {
        Main game = game("");

        assertEquals(0, dashKey(game));
        assertEquals(0, dashKey(game, W, A));
        assertEquals(1, dashKey(game, S, D));
        assertEquals(2, dashKey(game, A));
        assertEquals(3, dashKey(game, D));
        // A second key-down on DASH with no release in between produces no dash.
        key(DASH, true);
        assertEquals(0, dashed(game));
        key(DASH, true);
        assertEquals(-1, dashed(game));
        game.run("tick 4");
        // While a GUI screen is open, the dash key does nothing.
        Minecraft.func_71410_x().field_71462_r = new GuiScreen();
        assertEquals(-1, dashKey(game));
    }

    @Test
    public void doubleTapInsideTheWindowAndNotForwardWhenOff() throws Exception {
        // With duploToqueFrente=false, only the forward double tap is off: A and S still dash left
        // and back. A 6-tick gap is too slow, and the duplotoque command turns double taps off
        // altogether.
        Main game = game("dash {\n    B:duploToqueFrente=false\n}\n");

        assertEquals(2, doubleTap(game, A, 1));
        assertEquals(1, doubleTap(game, S, 1));
        assertEquals(-1, doubleTap(game, D, 6));
        assertEquals(-1, doubleTap(game, W, 1));
        game.run("/eisenanim duplotoque off");
        assertEquals(-1, doubleTap(game, A, 1));
    }

    @Test
    public void doubleJumpOncePerAirTimeAfterTwoTicks() throws Exception {
        Main game = game("");

        // The first jump press in the air gives nothing and the next gives direction 4. A third
        // does nothing until the player has been on the ground again, and the puloduplo toggle
        // turns it off.
        game.run("air");
        assertEquals(-1, jump(game));
        assertEquals(4, jump(game));
        assertEquals(-1, jump(game));
        game.run("ground");
        game.run("tick");
        game.run("air");
        game.run("tick");
        assertEquals(4, jump(game));
        game.run("/eisenanim puloduplo off");
        game.run("ground");
        game.run("tick");
        game.run("air");
        game.run("tick");
        assertEquals(-1, jump(game));
    }

    @Test
    public void dashGoMovesByYawAndDirectionAndPlaysOnce() throws Exception {
        Main game = game("");

        // At yaw 90, a forward dash moves 1.40 along negative x in two ticks and plays dashfrente,
        // which is gone 8 ticks later.
        game.run("look 90 0");
        game.run("dash 0");
        game.run("tick 2");
        assertTrue(game.run("show"), game.run("show").startsWith("Jogador pos -1.40 64.20 0.00"));
        assertEquals("dashfrente", Seen.playing(game, "Jogador"));
        game.run("tick 8");
        assertNull(Seen.playing(game, "Jogador"));

        // A left dash from y 67 at yaw 0 gives +x motion and a small fall. Dash 4 with W held
        // gives upward and +z motion with no fall distance.
        game.run("pos 0 67 0");
        game.run("look 0 0");
        game.run("dash 2");
        game.run("tick 2");
        assertTrue(game.run("show"), game.run("show").contains(" 66.77 0.00 motion 1.274 -0.155 0.000 onGround false fall 0.16"));

        game.run("pos 0 67 0");
        key(W, true);
        game.run("dash 4");
        game.run("tick 2");
        assertTrue(game.run("show"), game.run("show").contains(" 0.461 0.262 onGround false fall 0.00"));
    }

    @Test
    public void dashAnimationPlaysOnOthersNotOnYourself() throws Exception {
        Main game = game("");

        // Bob's own dash plays dashesq on Bob as this client sees him. A DashAnim about the
        // player's own entity, sent to the player, plays nothing on them.
        game.run("as Bob dash 2");
        game.run("tick");
        assertEquals("dashesq", Seen.playing(game, "Bob"));
        EntityPlayerMP me = Main.serverPlayers().iterator().next();
        DashNetwork.CHANNEL.sendTo(new DashNetwork.DashAnim(me.func_145782_y(), 1), me);
        assertNull(Seen.playing(game, "Jogador"));
    }
}
