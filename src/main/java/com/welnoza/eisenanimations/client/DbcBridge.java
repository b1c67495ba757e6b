package com.welnoza.eisenanimations.client;

import com.welnoza.eisenanimations.EisenAnimationsMod;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Optional bridge for the JRMCore client status list — reflection-only, so the mod does not
 * link against JRMCore classes and loads fine without it.
 *
 * Calls JinRyuu.JRMCore.JRMCoreH.StusEfctsClient(int, EntityPlayer).
 */
final class DbcBridge {

    static final int CHARGING_KI = 4; // status index for charging ki

    /**
     * Set before the lookup, so a missing class is searched for and logged only once. Every call
     * after that returns null.
     */
    private static boolean looked;
    private static Method stusEfctsClient;

    private DbcBridge() {}

    static boolean hasStatus(EntityPlayer player, int index) {
        Method m = method();
        if (m == null) return false;
        try {
            // Any result other than Boolean.TRUE, or any failure in the call, counts as the status
            // not being active.
            return Boolean.TRUE.equals(m.invoke(null, index, player));
        } catch (Throwable t) {
            return false;
        }
    }

    private static Method method() {
        if (!looked) {
            looked = true;
            try {
                stusEfctsClient = Class.forName("JinRyuu.JRMCore.JRMCoreH")
                    .getMethod("StusEfctsClient", int.class, EntityPlayer.class);
            } catch (Throwable t) {
                EisenAnimationsMod.LOG.info("JRMCore not found, dbc:/charge triggers will never match");
            }
        }
        return stusEfctsClient;
    }
}
