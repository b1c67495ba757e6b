// Stand-in for Bukkit: something that holds permissions.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String node);
}
