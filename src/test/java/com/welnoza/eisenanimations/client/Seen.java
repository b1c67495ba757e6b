package com.welnoza.eisenanimations.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.client.model.ModelBiped;

/** What each player is drawn playing, read inside the frame's draw. */
final class Seen {

    private static final Map<String, String> PLAYING = new HashMap<String, String>();

    private Seen() {}

    /** Runs a tick and returns the animation the player was drawn with (null for none). */
    static String playing(Main game, String player) {
        ModelBiped.onDraw = (entity, model) -> {
            PlayerAnimState s = AnimHooks.renderingState;
            PLAYING.put(entity.func_70005_c_(), s == null ? null : s.animation.name);
        };
        PLAYING.clear();
        game.run("tick");
        return PLAYING.get(player);
    }
}
