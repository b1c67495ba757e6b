/*
 * Checks how an animation poses a model while it is drawn. Through the renderer's hooks the parts
 * ease toward the frame's values during the draw and are put back afterwards. PlayerAnimState on
 * its own also maps a model whose fields have other names, leaving a child part untouched.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenanimations.InGame;

import java.io.File;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.player.EntityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class RenderTest {

    @Test
    public void drawnPartsEaseToTheFrameAndAreRestoredAfter() throws Exception {
        File dir = InGame.dir();
        InGame.write(new File(dir, "config/eisenanimations/teste.json"),
                "{Speed: 5f, Frames: [{Duration: 40, FrameParts: [{Part: RIGHT_ARM, Rotation0: -90f, Pivot1: 3f}]}]}");
        Main game = InGame.start(dir);
        game.run("/eisenanim play teste");
        game.run("tick");

        // onDraw captures right-arm pitch, right-arm y pivot and left-arm pitch mid-draw, because
        // afterwards they are restored.
        final float[] during = new float[3];
        ModelBiped model = new ModelBiped();
        ModelBiped.onDraw = (entity, m) -> {
            during[0] = m.field_78112_f.field_78795_f;
            during[1] = m.field_78112_f.field_78797_d;
            during[2] = m.field_78113_g.field_78795_f;
        };
        RendererLivingEntity renderer = new RendererLivingEntity(model);
        EntityPlayer me = Minecraft.func_71410_x().field_71439_g;
        renderer.func_76986_a(me, 0, 0, 0, 0, 1);
        // The second render, 50 ms later, is the one captured. By then the arm has moved part way
        // from 0 toward -90 degrees (-1.5708 radians), and the pivot has moved from 2 toward 2 +
        // 3.
        Thread.sleep(50);
        renderer.func_76986_a(me, 0, 0, 0, 0, 1);

        assertTrue("rotacao " + during[0], during[0] < -0.5f && during[0] > -1.5708f);
        assertTrue("pivo " + during[1], during[1] > 3f && during[1] < 5f);
        // The left arm has no part in the frame and stays at 0. After drawing, the right arm is
        // back at rotation 0 and y pivot 2.
        assertEquals(0f, during[2], 0f);
        assertEquals(0f, model.field_78112_f.field_78795_f, 0f);
        assertEquals(2f, model.field_78112_f.field_78797_d, 0f);
    }

    /** A modded model: fields by other names, one of them a child of another. */
    static class Modded extends ModelBase {
        ModelRenderer body = new ModelRenderer(0, 1, 0);
        ModelRenderer rightarm = new ModelRenderer(-4, 2, 0);
        ModelRenderer RA = new ModelRenderer(0, 5, 0);

        Modded() {
            // RA is made a child of rightarm, and the test expects it to stay unrotated.
            rightarm.field_78805_m = new ArrayList<Object>();
            rightarm.field_78805_m.add(RA);
        }
    }

    @Test
    public void moddedFieldNamesAreMappedWithoutChildren() {
        Animation a = Animation.fromSnbt("x", "{Speed: 10, Frames: [{FrameParts: ["
                + "{Part: RIGHT_ARM, Rotation2: 90}, {Part: BODY, Pivot1: 3}]}]}");
        Modded m = new Modded();
        PlayerAnimState s = new PlayerAnimState();
        // The first applyTo uses the starting pose and restore undoes it. After one advance at
        // Speed 10, Rotation2 of 90 degrees reads as 1.5708 radians and body y as 1 + 3.
        s.start(a);
        s.applyTo(m);
        s.restore();
        s.advance();
        s.applyTo(m);

        assertEquals(1.5708f, m.rightarm.field_78808_h, 1e-4f);
        assertEquals(4f, m.body.field_78797_d, 0f);
        assertEquals(0f, m.RA.field_78808_h, 0f);
        // restore returns both fields to the values they held before applyTo.
        s.restore();
        assertEquals(0f, m.rightarm.field_78808_h, 0f);
        assertEquals(1f, m.body.field_78797_d, 0f);
    }
}
