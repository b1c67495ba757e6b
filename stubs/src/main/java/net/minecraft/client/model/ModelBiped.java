// Stand-in for Minecraft 1.7.10: the player model (head, headwear, body, arms, legs); it draws nothing.
package net.minecraft.client.model;

import java.util.function.BiConsumer;

import net.minecraft.entity.Entity;

public class ModelBiped extends ModelBase {
    /** Set by the host: told what each draw would put on screen. */
    public static BiConsumer<Entity, ModelBiped> onDraw;

    public ModelRenderer field_78116_c = new ModelRenderer(0, 0, 0);
    public ModelRenderer field_78114_d = new ModelRenderer(0, 0, 0);
    public ModelRenderer field_78115_e = new ModelRenderer(0, 0, 0);
    public ModelRenderer field_78112_f = new ModelRenderer(-5, 2, 0);
    public ModelRenderer field_78113_g = new ModelRenderer(5, 2, 0);
    public ModelRenderer field_78123_h = new ModelRenderer(-1.9F, 12, 0);
    public ModelRenderer field_78124_i = new ModelRenderer(1.9F, 12, 0);

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float age, float headYaw,
                             float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, age, headYaw, headPitch, scale, entity);
        // Minecraft renders each posed part here; this stub draws nothing and only passes the
        // model to onDraw.
        if (onDraw != null) onDraw.accept(entity, this);
    }

    /** setRotationAngles: the head follows the look, arms and legs swing with the walk. */
    public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch,
                             float scale, Entity entity) {
        float rad = (float) Math.PI / 180F;
        field_78116_c.field_78796_g = headYaw * rad;
        field_78116_c.field_78795_f = headPitch * rad;
        field_78114_d.field_78796_g = field_78116_c.field_78796_g;
        field_78114_d.field_78795_f = field_78116_c.field_78795_f;
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        field_78112_f.field_78795_f = -swing;
        field_78113_g.field_78795_f = swing;
        field_78123_h.field_78795_f = swing * 1.4F;
        field_78124_i.field_78795_f = -swing * 1.4F;
        ModelRenderer[] all = {field_78115_e, field_78112_f, field_78113_g, field_78123_h, field_78124_i};
        // Minecraft adds an idle arm roll from age; this stub ignores age and zeroes it.
        for (ModelRenderer r : all) r.field_78796_g = r.field_78808_h = 0;
        field_78115_e.field_78795_f = 0;
    }
}
