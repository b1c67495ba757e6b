// Stand-in for Minecraft 1.7.10: draws a living entity with its main model (func_76986_a doRender, func_77036_a renderModel).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class RendererLivingEntity {
    public final ModelBase field_77045_g;

    public RendererLivingEntity(ModelBase mainModel) { this.field_77045_g = mainModel; }

    public void func_76986_a(EntityLivingBase entity, double x, double y, double z, float yaw, float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(entity, this));
        // Minecraft passes the interpolated head yaw relative to the body; this stub always passes
        // 0F.
        func_77036_a(entity, entity.limbSwing, entity.limbSwingAmount, entity.field_70173_aa + partialTicks, 0F,
                entity.field_70125_A, 0.0625F);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(entity, this));
    }

    protected void func_77036_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float age,
                                float headYaw, float headPitch, float scale) {
        field_77045_g.func_78088_a(entity, limbSwing, limbSwingAmount, age, headYaw, headPitch, scale);
    }
}
