// Stand-in for Minecraft 1.7.10: one box of a model: rotation point (field_78800_c/78797_d/78798_e), angles in radians (field_78795_f/78796_g/78808_h), children (field_78805_m).
package net.minecraft.client.model;

import java.util.List;

public class ModelRenderer {
    public float field_78800_c, field_78797_d, field_78798_e;
    public float field_78795_f, field_78796_g, field_78808_h;
    public List field_78805_m;

    public ModelRenderer(float x, float y, float z) {
        field_78800_c = x;
        field_78797_d = y;
        field_78798_e = z;
    }
}
