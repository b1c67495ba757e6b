// Stand-in for Minecraft 1.7.10: the vanilla key bindings the mod reads, and the controls list.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class GameSettings {
    public final KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public final KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public final KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public final KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public final KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    /**
     * Minecraft keeps this as an array of all bindings; this stub lists only these five.
     */
    public final List<KeyBinding> keyBindings = new ArrayList<KeyBinding>();

    public GameSettings() {
        keyBindings.add(field_74351_w);
        keyBindings.add(field_74370_x);
        keyBindings.add(field_74368_y);
        keyBindings.add(field_74366_z);
        keyBindings.add(field_74314_A);
    }
}
