// Stand-in for Minecraft 1.7.10: field_78900_b moveForward (+1 W, -1 S), field_78902_a moveStrafe (+1 A, -1 D).
package net.minecraft.util;

public class MovementInput {
    public float field_78902_a;
    public float field_78900_b;
}
