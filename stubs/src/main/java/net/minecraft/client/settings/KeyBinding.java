// Stand-in for Minecraft 1.7.10: a key binding with its held state and press count.
package net.minecraft.client.settings;

import java.util.HashMap;
import java.util.Map;

public class KeyBinding {
    private static final Map<Integer, KeyBinding> BY_KEY = new HashMap<Integer, KeyBinding>();

    public final String description;
    public final int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        BY_KEY.put(keyCode, this);
    }

    /** A key went down or up (Minecraft's setKeyBindState). */
    public static void setKeyBindState(int keyCode, boolean down) {
        KeyBinding k = BY_KEY.get(keyCode);
        if (k != null) k.pressed = down;
    }

    /** A key went down once more (Minecraft's onTick). */
    public static void onTick(int keyCode) {
        KeyBinding k = BY_KEY.get(keyCode);
        if (k != null) k.pressTime++;
    }

    /** isPressed: true once per press. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** getIsKeyPressed: held now. */
    public boolean func_151470_d() { return pressed; }
}
