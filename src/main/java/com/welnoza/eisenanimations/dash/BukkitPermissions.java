package com.welnoza.eisenanimations.dash;

import com.welnoza.eisenanimations.EisenAnimationsMod;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Permission bridge for mixed servers. When the Bukkit API is present, the dash
 * permission is checked through the permissions plugin the server uses.
 * Without Bukkit, permissions are ignored and the ability stays usable.
 * All access is via reflection, so there is never a linkage error when Bukkit
 * is absent.
 */
final class BukkitPermissions
{
    private static boolean checked;
    private static Object server;
    private static Method getPlayerExact;
    private static Method hasPermission;

    private BukkitPermissions()
    {
    }

    static boolean has(EntityPlayerMP player, String node)
    {
        // The lookup runs only once. The flag is set before the try, so a failed lookup is not
        // repeated and the no-Bukkit answer stays for the server lifetime.
        if (!checked)
        {
            checked = true;
            try
            {
                final Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
                server = bukkit.getMethod("getServer").invoke(null);
                getPlayerExact = server.getClass().getMethod("getPlayerExact", String.class);
                hasPermission = Class.forName("org.bukkit.permissions.Permissible").getMethod("hasPermission", String.class);
                EisenAnimationsMod.LOG.info("Bukkit found: dash permission '{}' is checked by the permission plugin", node);
            }
            catch (Throwable t)
            {
                server = null;
                EisenAnimationsMod.LOG.info("No Bukkit on this server: dash permission is not checked");
            }
        }
        // Without Bukkit, every node counts as granted.
        if (server == null) return true;
        try
        {
            final Object bukkitPlayer = getPlayerExact.invoke(server, player.func_70005_c_());
            // A player Bukkit cannot find by that exact name is denied, not allowed.
            return bukkitPlayer != null && (Boolean) hasPermission.invoke(bukkitPlayer, node);
        }
        catch (Throwable t)
        {
            // A reflection failure at check time denies the use rather than letting it through.
            EisenAnimationsMod.LOG.warn("Permission check failed for {}", player.func_70005_c_(), t);
            return false;
        }
    }
}
