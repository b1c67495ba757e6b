// Stand-in for Minecraft 1.7.10: an entity (SRG names as in the mod; plain names are the host's state).
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Entity {
    private static int nextId = 1;

    public int entityId = nextId++;
    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70169_q, field_70166_s;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A;
    public float field_70143_R;
    public boolean field_70122_E = true;
    public Entity field_70154_o;
    public boolean field_70128_L;
    public AxisAlignedBB field_70121_D = new AxisAlignedBB(-0.3, 0, -0.3, 0.3, 1.8, 0.3);
    public int field_70173_aa;
    public int field_71093_bK;
    public boolean inWater, inLava, sneaking, sprinting;
    protected UUID uuid = UUID.randomUUID();
    private final NBTTagCompound entityData = new NBTTagCompound();

    public Entity(World world) { field_70170_p = world; }

    /** Moves the entity and its 0.6 x 1.8 box. */
    public void setPosition(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        field_70121_D = new AxisAlignedBB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public int func_145782_y() { return entityId; }

    public boolean func_70090_H() { return inWater; }

    public boolean func_70058_J() { return inLava; }

    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t, dy = field_70163_u - other.field_70163_u,
                dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean func_70067_L() { return false; }

    public float func_70111_Y() { return 0.1F; }

    public boolean func_70093_af() { return sneaking; }

    public boolean func_70051_ag() { return sprinting; }

    public UUID func_110124_au() { return uuid; }

    /**
     * Gives "entity" plus the id here; Minecraft translates the entity's registered type name
     * instead.
     */
    public String func_70005_c_() { return "entity" + entityId; }

    /** getLook: unit vector of yaw and pitch, yaw 0 facing +Z. */
    public Vec3 func_70676_i(float partialTicks) {
        // partialTicks is ignored here; Minecraft's getLook uses the current angles only when it
        // is 1, and otherwise interpolates from the previous tick's yaw and pitch.
        double yaw = Math.toRadians(field_70177_z), pitch = Math.toRadians(field_70125_A);
        return Vec3.func_72443_a(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Forge: the entity's persistent NBT. */
    public NBTTagCompound getEntityData() { return entityData; }
}
