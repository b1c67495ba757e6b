// Stand-in for Minecraft 1.7.10: a flat world of players and solid blocks (SRG names as in the mod).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

public class World {
    public final List field_73010_i = new ArrayList();
    public final boolean field_72995_K;
    public final List<AxisAlignedBB> blocks = new ArrayList<AxisAlignedBB>();

    public World(boolean remote) { field_72995_K = remote; }

    /** getEntityByID */
    public Entity func_73045_a(int id) {
        // Only the players list is searched here; Minecraft's getEntityByID covers every loaded
        // entity.
        for (Object o : field_73010_i) if (((Entity) o).func_145782_y() == id) return (Entity) o;
        return null;
    }

    /** rayTraceBlocks: the first solid block on the segment. */
    public MovingObjectPosition func_72933_a(Vec3 from, Vec3 to) {
        MovingObjectPosition best = null;
        for (AxisAlignedBB b : blocks) {
            MovingObjectPosition hit = b.func_72327_a(from, to);
            if (hit != null && (best == null || from.func_72438_d(hit.field_72307_f) < from.func_72438_d(best.field_72307_f))) {
                best = hit;
            }
        }
        return best;
    }

    /** getEntitiesWithinAABBExcludingEntity */
    public List func_72839_b(Entity except, AxisAlignedBB box) {
        List<Entity> out = new ArrayList<Entity>();
        // Players only, unlike Minecraft, which checks all entities in nearby chunks.
        for (Object o : field_73010_i) {
            if (o != except && ((Entity) o).field_70121_D.intersects(box)) out.add((Entity) o);
        }
        return out;
    }
}
