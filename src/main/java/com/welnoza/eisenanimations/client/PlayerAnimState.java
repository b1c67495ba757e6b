package com.welnoza.eisenanimations.client;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;

import org.lwjgl.opengl.GL11;

/**
 * Per-player animation state: the current clip and frame, the interpolated pose, and the
 * saved renderer transforms to restore after rendering.
 */
final class PlayerAnimState {

    private static final float DEG_TO_RAD = 0.017453292F;
    private static final float RAD_TO_DEG = 57.295776F;

    Animation animation;

    private int frameIndex;
    private int frameTime;
    private boolean finished;

    // rot/piv[FULL_MODEL] hold the whole-model transform (applied in applyFullModel)
    private final float[][] rot = new float[Animation.PART_COUNT][3];
    private final float[][] piv = new float[Animation.PART_COUNT][3];
    private final boolean[] initialized = new boolean[Animation.PART_COUNT];
    private long lastRenderNanos;

    // renderer → { rotationPointX/Y/Z, rotateAngleX/Y/Z } before overriding, populated lazily.
    private final Map<ModelRenderer, float[]> touched = new IdentityHashMap<ModelRenderer, float[]>();

    void start(Animation anim) {
        // Parts missing from the previous frame start again from the model's pose.
        Animation.Frame previous = frame();
        for (int i = 0; i < Animation.PART_COUNT; i++) {
            // previous is read before animation is replaced. Parts present in it keep their pose,
            // so the new clip eases on from there.
            if (previous == null || previous.parts[i] == null) {
                initialized[i] = false;
                piv[i][0] = piv[i][1] = piv[i][2] = 0;
            }
        }
        // The whole-model rotation starts from zero.
        if (!initialized[Animation.FULL_MODEL]) {
            initialized[Animation.FULL_MODEL] = true;
            rot[Animation.FULL_MODEL][0] = rot[Animation.FULL_MODEL][1] = rot[Animation.FULL_MODEL][2] = 0;
        }
        // Wrap whole-model angles into [-π, π] so full turns from earlier clips are dropped.
        float[] full = rot[Animation.FULL_MODEL];
        // Example: an angle of 3π becomes ±π and 5π/2 becomes π/2.
        for (int a = 0; a < 3; a++) full[a] = (float) Math.IEEEremainder(full[a], Math.PI * 2);
        animation = anim;
        frameIndex = 0;
        frameTime = 0;
        // start(null) stops playback but keeps the pose arrays for the next clip.
        finished = anim == null;
        lastRenderNanos = 0;
    }

    boolean isPlaying() { return animation != null && !finished; }

    Animation.Frame frame() { return isPlaying() ? animation.frames[frameIndex] : null; }

    void tick() {
        if (!isPlaying()) return;
        Animation.Frame f = animation.frames[frameIndex];
        // A duration of 0 or below is held for one tick.
        if (++frameTime < Math.max(1, f.duration)) return;
        frameTime = 0;
        frameIndex++;
        if (frameIndex >= animation.frames.length) {
            // A loop index outside the frames leaves the clip on its last frame, marked finished.
            // frame() then returns null and nothing is applied.
            if (animation.loop >= 0 && animation.loop < animation.frames.length)
                frameIndex = animation.loop;
            else { frameIndex -= 1; finished = true; }
        }
    }

    /** Eases the pose toward the current frame by real elapsed time, normalized so that 1/60 s
        counts as one step. Gaps are capped at 0.25 s so a hitch cannot jump the pose. */
    void advance() {
        long now = System.nanoTime();
        // Example: 33 ms since the last render gives about 2 steps, and a 1 s gap is capped at 15.
        // The first render counts as one step.
        float steps = lastRenderNanos == 0 ? 1F : Math.min((now - lastRenderNanos) / 1_000_000_000F, 0.25F) * 60F;
        lastRenderNanos = now;

        Animation.Frame f = frame();
        if (f == null || steps <= 0) return;
        for (int i = 0; i < Animation.PART_COUNT; i++) {
            Animation.Part p = f.parts[i];
            // Parts not yet seeded by applyTo do not move. Part 6 is seeded in start.
            if (p == null || !initialized[i]) continue;
            for (int a = 0; a < 3; a++) {
                rot[i][a] = ease(rot[i][a], p.rotation[a] * DEG_TO_RAD, p, steps);
                piv[i][a] = ease(piv[i][a], p.pivot[a], p, steps);
            }
        }
    }

    private static float ease(float cur, float target, Animation.Part p, float steps) {
        switch (p.smooth) {
            case 1: {
                // Linear movement: speed 5 moves 0.5 per step until it reaches the target.
                float step = Math.abs(p.speed) / 10F * steps;
                return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
            }
            case 2:
                return target;
            default: {
                // Exponential movement: fraction k of the gap closes per step. Example: k 0.2 over
                // 2 steps closes 1 - 0.8² = 0.36. Speed 10 or more snaps to the target.
                float k = Math.min(1F, Math.abs(p.speed) / 10F);
                float alpha = k >= 1F ? 1F : 1F - (float) Math.pow(1F - k, steps);
                return cur + (target - cur) * alpha;
            }
        }
    }

    /**
     * Drive the model's renderers from the current interpolated pose. Each renderer's
     * original transform is saved first so restore() can put it back.
     */
    void applyTo(ModelBase model) {
        Animation.Frame f = frame();
        if (f == null) return;
        ModelRenderer[][] parts = PartMap.get(model); // first call per model instance reflects
        // Only parts 0 to 5 reach renderers. Part 6 goes through applyFullModel.
        for (int i = 0; i < PartMap.MAPPED_PARTS; i++) {
            if (f.parts[i] == null || parts[i].length == 0) continue;
            for (ModelRenderer r : parts[i]) {
                float[] saved = touched.get(r);
                // The original is saved only on the first touch since the last restore, so pivots
                // are added to the model's own point. restore() must run after each render or the
                // next save captures overridden values.
                if (saved == null) {
                    saved = new float[] { r.field_78800_c, r.field_78797_d, r.field_78798_e,
                            r.field_78795_f, r.field_78796_g, r.field_78808_h };
                    touched.put(r, saved);
                }
                // A part without a pose yet starts from the model's current rotation.
                if (!initialized[i]) {
                    rot[i][0] = r.field_78795_f;
                    rot[i][1] = r.field_78796_g;
                    rot[i][2] = r.field_78808_h;
                    initialized[i] = true;
                }
                r.field_78795_f = rot[i][0];
                r.field_78796_g = rot[i][1];
                r.field_78808_h = rot[i][2];
                r.field_78800_c = saved[0] + piv[i][0];
                r.field_78797_d = saved[1] + piv[i][1];
                r.field_78798_e = saved[2] + piv[i][2];
            }
        }
    }

    /**
     * Part 6 transforms the whole model: translate by its pivot (Y flipped), then rotate
     * around X, Y and Z.
     */
    void applyFullModel() {
        Animation.Frame f = frame();
        if (f == null || f.parts[Animation.FULL_MODEL] == null) return;
        float[] p = piv[Animation.FULL_MODEL], r = rot[Animation.FULL_MODEL];
        // Y is negated for the translation.
        GL11.glTranslatef(p[0], -p[1], p[2]);
        GL11.glRotatef(r[0] * RAD_TO_DEG, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(r[1] * RAD_TO_DEG, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(r[2] * RAD_TO_DEG, 0.0F, 0.0F, 1.0F);
    }

    /** Put every touched renderer back so the next player rendered with the same model
        starts from a clean slate. */
    void restore() {
        if (touched.isEmpty()) return;
        for (Iterator<Map.Entry<ModelRenderer, float[]>> it = touched.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ModelRenderer, float[]> e = it.next();
            ModelRenderer r = e.getKey();
            float[] s = e.getValue();
            r.field_78800_c = s[0];
            r.field_78797_d = s[1];
            r.field_78798_e = s[2];
            r.field_78795_f = s[3];
            r.field_78796_g = s[4];
            r.field_78808_h = s[5];
            it.remove();
        }
    }
}
