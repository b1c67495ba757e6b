package com.welnoza.eisenanimations.client;

import com.welnoza.eisenanimations.network.DashNetwork;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.input.Keyboard;

/**
 * Client-side dash input. The dash key dashes in the current movement direction, a double-tap
 * of a movement key (two presses of the same key inside doubleTapWindowMs) dashes that way, and
 * a second jump press in mid-air requests a double jump. Requests go to the server; the dash
 * movement and animation are applied here when queued back.
 */
public final class ClientDash {

    // default key: left Alt
    private static final KeyBinding KEY = new KeyBinding("Dash", Keyboard.KEY_LMENU, "EisenAnimations");

    // packets arrive on network threads → everything is queued to the client thread
    private static final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Starts at 0, so the first request always passes the 150 ms guard. Dash key, double tap and
     * double jump all share this one timestamp.
     */
    private static long lastRequest;
    private static boolean jumpWasDown, usedThisAir; // double-jump detection
    private static int airTicks;

    private ClientDash() {}

    static void init() {
        ClientRegistry.registerKeyBinding(KEY);
        FMLCommonHandler.instance().bus().register(new ClientDash());
    }

    /** Queues a dash movement for the local player on the client thread. */
    public static void queueGo(final int direction, final float power, final float lift) {
        pending.add(new Runnable() { public void run() { go(direction, power, lift); } });
    }

    /** Server packet: play the dash animation on another player. */
    public static void queueAnim(final int entityId, final int direction) {
        pending.add(new Runnable() { public void run() {
            // Runs on the client thread. Packets that arrive while no world is loaded are dropped.
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null || ClientAnimations.instance == null) return;
            // the local player's own animation runs locally; others come from the server
            if (mc.field_71439_g != null && mc.field_71439_g.func_145782_y() == entityId) return;
            Entity e = mc.field_71441_e.func_73045_a(entityId);
            if (e instanceof EntityPlayer)
                ClientAnimations.instance.playOnce((EntityPlayer) e,
                        ClientAnimations.instance.dashAnimation(direction));
        }});
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases, so without this check the queue and
        // all input would be handled twice per tick.
        if (event.phase != TickEvent.Phase.START) return;
        Runnable r;
        while ((r = pending.poll()) != null) r.run();

        Minecraft mc = Minecraft.func_71410_x();
        // If the dash key and a double tap land on the same tick, only the dash key request is
        // sent.
        int doubleTap = pollDoubleTap(mc);                 // poll always — state has to stay correct
        if (KEY.func_151468_f()) {
            while (KEY.func_151468_f()) {}                 // drain queued presses
            if (mc.field_71439_g != null && mc.field_71462_r == null)
                request(direction(mc.field_71439_g));
        } else if (doubleTap >= 0) {
            request(doubleTap);
        }
        if (pollDoubleJump(mc))
            request(DashNetwork.JUMP);
    }

    /** Jump pressed again while airborne → double jump. */
    private static boolean pollDoubleJump(Minecraft mc) {
        EntityClientPlayerMP p = mc.field_71439_g;
        ClientAnimations ca = ClientAnimations.instance;
        boolean down = p != null && mc.field_71474_y.field_74314_A.func_151470_d();
        // This is edge detection, true only on the tick jump goes down, so holding jump never
        // fires twice.
        boolean pressed = down && !jumpWasDown;
        // Updated before the null check so a press held while the player is absent is not seen as
        // new later.
        jumpWasDown = down;
        if (p == null) return false;
        boolean grounded = p.field_70122_E || p.func_70090_H() || p.func_70058_J() || p.func_70617_f_()
                || p.field_70154_o != null || p.field_71075_bZ.field_75100_b; // flying never counts as airborne
        if (grounded) {
            usedThisAir = false;
            airTicks = 0;
            return false;
        }
        // once per air time, only after at least 2 ticks in the air
        airTicks++;
        // The ground jump's own press happens while grounded, so it can never count. A second
        // press needs at least two airborne ticks.
        if (pressed && !usedThisAir && airTicks >= 2 && mc.field_71462_r == null
                && ca != null && ca.doubleJump) { usedThisAir = true; return true; }
        return false;
    }

    private static void request(int direction) {
        long now = System.currentTimeMillis();
        // Example: last request at 1000 ms, so one at 1100 ms is dropped and one at 1150 ms is
        // sent.
        if (now - lastRequest < 150) return; // local spam guard
        lastRequest = now;
        DashNetwork.CHANNEL.sendToServer(new DashNetwork.DashRequest(direction));
    }

    // double-tap state per axis key: 0 fwd, 1 back, 2 left, 3 right
    private static final boolean[] wasDown = new boolean[4];
    private static final long[] lastPress = new long[4];
    private static int lastKey = -1;

    private static int pollDoubleTap(Minecraft mc) {
        ClientAnimations ca = ClientAnimations.instance;
        // Resetting here means a press made before a screen opened cannot pair with a press made
        // after it closes.
        if (mc.field_71439_g == null || mc.field_71462_r != null || ca == null || !ca.doubleTap) {
            Arrays.fill(wasDown, false);
            lastKey = -1;
            return -1;
        }
        KeyBinding[] keys = { mc.field_71474_y.field_74351_w, mc.field_71474_y.field_74368_y,
                              mc.field_71474_y.field_74370_x, mc.field_71474_y.field_74366_z };
        long now = System.currentTimeMillis();
        int result = -1;
        // If several keys go down on the same tick, the highest index wins both lastKey and
        // result.
        for (int d = 0; d < 4; d++) {
            boolean down = keys[d].func_151470_d();
            if (down && !wasDown[d]) {
                // A tap of any other movement key in between breaks the pair. The window is
                // inclusive: a gap exactly equal to doubleTapWindowMs still counts.
                if (lastKey == d && now - lastPress[d] <= ca.doubleTapWindowMs && ca.doubleTapAllowed(d)) {
                    result = d;
                    lastPress[d] = 0L; // triple tap must not chain
                } else {
                    lastPress[d] = now;
                }
                lastKey = d;
            }
            wasDown[d] = down;
        }
        return result;
    }

    /** 0 fwd, 1 back, 2 left, 3 right — forward/back input takes priority over strafing. */
    private static int direction(EntityClientPlayerMP p) {
        float forward = p.field_71158_b.field_78900_b, strafe = p.field_71158_b.field_78902_a;
        // Forward or back input hides strafe, so forward plus strafe gives 0 and back plus strafe
        // gives 1. Positive strafe maps to left.
        if (forward < 0) return DashNetwork.BACK;
        if (forward == 0 && strafe > 0) return DashNetwork.LEFT;
        if (forward == 0 && strafe < 0) return DashNetwork.RIGHT;
        return DashNetwork.FORWARD;
    }

    private static void go(int direction, float power, float lift) {
        EntityClientPlayerMP p = Minecraft.func_71410_x().field_71439_g;
        if (p == null) return;
        // For a double jump, power sets the vertical speed outright, and lift is a horizontal push
        // given only while forward is held.
        if (direction == DashNetwork.JUMP) {
            p.field_70181_x = power;
            // double jump adds forward momentum while moving forward
            if (lift > 0 && p.field_71158_b.field_78900_b > 0) {
                double yaw = Math.toRadians(p.field_70177_z);
                // Example: yaw 90° gives sin 1 and cos 0, so lift is taken off motion X only.
                p.field_70159_w += -Math.sin(yaw) * lift;
                p.field_70179_y += Math.cos(yaw) * lift;
            }
            p.field_70143_R = 0; // reset fall distance
            if (ClientAnimations.instance != null)
                ClientAnimations.instance.playOnce(p, ClientAnimations.instance.dashAnimation(DashNetwork.JUMP));
            return;
        }
        double yaw = Math.toRadians(p.field_70177_z);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double x, z;
        switch (direction) { // yaw 0 → facing +z: right = -x, back = -z, left = +x
            case DashNetwork.BACK:  x = -fx; z = -fz; break;
            case DashNetwork.LEFT:  x = fz;  z = -fx; break;
            case DashNetwork.RIGHT: x = -fz; z = fx;  break;
            default: x = fx; z = fz;
        }
        // Horizontal motion is replaced, not added, so dash speed does not depend on earlier
        // velocity. Lift only raises vertical speed, and only on the ground.
        p.field_70159_w = x * power;
        p.field_70179_y = z * power;
        if (lift > 0 && p.field_70122_E) p.field_70181_x = Math.max(p.field_70181_x, lift);
        // reset fall distance so the dash does not count as a fall
        p.field_70143_R = 0;
        if (ClientAnimations.instance != null)
            ClientAnimations.instance.playOnce(p, ClientAnimations.instance.dashAnimation(direction));
    }
}
