package com.welnoza.eisenanimations.client;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Hit-count based attack combo: the nth swing plays the nth clip in the list. Two independent
 * index chains run side by side:
 *
 *  - {@code swordAnimations} on items rendered full 3D (tools and weapons),
 *  - {@code animations} on an empty hand, and on other items when {@code emptyHandOnly} is off.
 *
 * The chain restarts after {@code resetTicks} without a swing or when the list changes.
 * Swings that look like mining are skipped when {@code skipMining} is set.
 */
final class Combo {

    boolean enabled = true, emptyHandOnly = true, skipMining = true;
    String[] animations = new String[0];      // empty hand / non-weapon swings
    String[] swordAnimations = new String[0]; // tool swings
    int resetTicks = 20;

    private static final double REACH = 4.5; // vanilla survival block reach

    private static final class State {
        /**
         * MIN_VALUE / 2 makes the first swing restart the chain without letting now - lastHitTick
         * overflow the way MIN_VALUE would.
         */
        int index = -1, lastHitTick = Integer.MIN_VALUE / 2;
        String[] lastList;
        boolean wasSwinging;
        int lastSwingInt;
    }

    /**
     * Weak keys let players who leave the world drop out of the map.
     */
    private final Map<EntityPlayer, State> states = new WeakHashMap<EntityPlayer, State>();

    /** Returns the animation name for a new swing of this player, or null. */
    String onTick(EntityPlayer p) {
        if (!enabled) return null;
        State s = states.get(p);
        if (s == null) states.put(p, s = new State());

        // a new swing starts when swinging begins or the swing progress restarts
        boolean swinging = p.field_82175_bq;
        // A drop in swing progress while still swinging is a re-click before the last swing ended.
        boolean newSwing = swinging && (!s.wasSwinging || p.field_110158_av < s.lastSwingInt);
        // Swing tracking is updated before any early return, so onTick has to be called every tick
        // to catch new swings.
        s.wasSwinging = swinging;
        s.lastSwingInt = p.field_110158_av;
        if (!newSwing) return null;

        String[] list = listFor(p.func_70694_bm());
        if (list == null || list.length == 0 || p.func_70608_bn() || p.field_70154_o != null) return null;
        if (skipMining && isMining(p)) return null;

        int now = p.field_70173_aa;
        // The list is compared by identity, so switching between the two chains or assigning a new
        // array restarts at 0. Example: with resetTicks 20 and a hit at tick 100, a swing at 120
        // continues and one at 121 restarts.
        boolean restart = now - s.lastHitTick > resetTicks || s.lastList != list;
        s.index = restart ? 0 : (s.index + 1) % list.length;
        s.lastHitTick = now;
        s.lastList = list;
        String name = list[s.index].trim();
        // A blank entry still uses up its index but plays nothing.
        return name.isEmpty() ? null : name;
    }

    private String[] listFor(ItemStack held) {
        if (held == null) return animations;
        if (held.func_77973_b() != null && held.func_77973_b().func_77662_d()) return swordAnimations;
        return emptyHandOnly ? null : animations;
    }

    void clear() { states.clear(); }

    /** True if the player looks at a block within reach and no collidable entity is hit
        before it — such a swing counts as mining, not fighting. */
    private static boolean isMining(EntityPlayer p) {
        // 1.54 is the sneaking eye height and 1.62 the standing one, both measured from the box
        // bottom.
        double eyeY = p.field_70121_D.field_72338_b + (p.func_70093_af() ? 1.54 : 1.62);
        Vec3 look = p.func_70676_i(1.0F);
        Vec3 start = Vec3.func_72443_a(p.field_70165_t, eyeY, p.field_70161_v);
        Vec3 end = start.func_72441_c(look.field_72450_a * REACH, look.field_72448_b * REACH, look.field_72449_c * REACH);

        MovingObjectPosition block = p.field_70170_p.func_72933_a(
            Vec3.func_72443_a(start.field_72450_a, start.field_72448_b, start.field_72449_c),
            Vec3.func_72443_a(end.field_72450_a, end.field_72448_b, end.field_72449_c));
        if (block == null || block.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) return false;

        double blockDist = start.func_72438_d(block.field_72307_f);
        AxisAlignedBB area = p.field_70121_D.func_72321_a(look.field_72450_a * REACH, look.field_72448_b * REACH, look.field_72449_c * REACH).func_72314_b(1.0, 1.0, 1.0);
        @SuppressWarnings("unchecked")
        List<Entity> entities = p.field_70170_p.func_72839_b(p, area);
        for (Entity e : entities) {
            if (!e.func_70067_L()) continue;
            float border = e.func_70111_Y();
            MovingObjectPosition hit = e.field_70121_D.func_72314_b(border, border, border)
                .func_72327_a(
                    Vec3.func_72443_a(start.field_72450_a, start.field_72448_b, start.field_72449_c),
                    Vec3.func_72443_a(end.field_72450_a, end.field_72448_b, end.field_72449_c));
            if (hit != null && start.func_72438_d(hit.field_72307_f) < blockDist) return false;
        }
        return true;
    }
}
