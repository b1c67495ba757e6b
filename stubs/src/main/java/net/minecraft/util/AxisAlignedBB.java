// Stand-in for Minecraft 1.7.10: a box (field_72340_a/72338_b/72339_c min X/Y/Z, field_72336_d/72337_e/72334_f max X/Y/Z).
package net.minecraft.util;

public class AxisAlignedBB {
    public final double field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f;

    public AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_72340_a = minX;
        field_72338_b = minY;
        field_72339_c = minZ;
        field_72336_d = maxX;
        field_72337_e = maxY;
        field_72334_f = maxZ;
    }

    /** addCoord: stretched towards a direction. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + Math.min(x, 0), field_72338_b + Math.min(y, 0),
                field_72339_c + Math.min(z, 0), field_72336_d + Math.max(x, 0), field_72337_e + Math.max(y, 0),
                field_72334_f + Math.max(z, 0));
    }

    /** expand: grown on both sides. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x,
                field_72337_e + y, field_72334_f + z);
    }

    public boolean intersects(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d && o.field_72337_e > field_72338_b
                && o.field_72338_b < field_72337_e && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }

    /** calculateIntercept: where the segment from a to b first meets the box, or null. */
    public MovingObjectPosition func_72327_a(Vec3 a, Vec3 b) {
        double[] from = {a.field_72450_a, a.field_72448_b, a.field_72449_c};
        double[] to = {b.field_72450_a, b.field_72448_b, b.field_72449_c};
        double[] min = {field_72340_a, field_72338_b, field_72339_c};
        double[] max = {field_72336_d, field_72337_e, field_72334_f};
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            double d = to[i] - from[i];
            if (d == 0) {
                if (from[i] < min[i] || from[i] > max[i]) return null;
                continue;
            }
            double t0 = (min[i] - from[i]) / d, t1 = (max[i] - from[i]) / d;
            enter = Math.max(enter, Math.min(t0, t1));
            exit = Math.min(exit, Math.max(t0, t1));
        }
        if (enter > exit) return null;
        // The hit has no side or block position here, unlike Minecraft's; a segment that starts
        // inside the box hits at its start, where Minecraft's gives the face it leaves through.
        return new MovingObjectPosition(MovingObjectPosition.MovingObjectType.BLOCK, Vec3.func_72443_a(
                from[0] + (to[0] - from[0]) * enter, from[1] + (to[1] - from[1]) * enter,
                from[2] + (to[2] - from[2]) * enter));
    }
}
