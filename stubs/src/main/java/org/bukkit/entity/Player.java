// Stand-in for Bukkit: an online player and the permission nodes granted to it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.permissions.Permissible;

public class Player implements Permissible {
    public final Set<String> permissions = new HashSet<String>();

    @Override
    public boolean hasPermission(String node) { return permissions.contains(node); }
}
