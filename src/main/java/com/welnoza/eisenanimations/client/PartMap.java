package com.welnoza.eisenanimations.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;

/**
 * Maps the animation's parts onto a model's renderer fields. Mapping is by field name and
 * type across the model's class hierarchy; the reflection runs once per model instance and
 * is cached with weak keys.
 */
final class PartMap {

    /**
     * The row index is the animation part index 0 to 5. Every name in a row is tried on every
     * class in the hierarchy, not just until the first match.
     */
    private static final String[][] FIELDS = {
        { "field_78116_c", "bipedHead", "field_78114_d", "bipedHeadwear" }, // head (+ helm layer)
        { "field_78115_e", "bipedBody", "body", "waist", "hip", "bottom", "hip2", "bottom2" },
        { "field_78112_f", "bipedRightArm", "rightarm", "Brightarm", "RA" },
        { "field_78113_g", "bipedLeftArm", "leftarm", "Bleftarm", "LA" },
        { "field_78123_h", "bipedRightLeg", "rightleg", "RL" },
        { "field_78124_i", "bipedLeftLeg", "leftleg", "LL" }
    };

    static final int MAPPED_PARTS = FIELDS.length; // 6; part 6 is the whole-model transform, see PlayerAnimState

    /**
     * Shared by every model that maps nothing, and its rows have length zero.
     */
    private static final ModelRenderer[][] NONE = new ModelRenderer[MAPPED_PARTS][0];
    private static final Map<ModelBase, ModelRenderer[][]> CACHE = new WeakHashMap<ModelBase, ModelRenderer[][]>();

    private PartMap() {}

    /** Per-part renderer arrays for the model, empty for unmappable parts. */
    static ModelRenderer[][] get(ModelBase model) {
        ModelRenderer[][] parts = CACHE.get(model);
        if (parts == null) {
            parts = build(model);
            // Results with no mapping are cached too, so reflection runs only once per model
            // instance.
            CACHE.put(model, parts);
        }
        return parts;
    }

    static void clear() { CACHE.clear(); }

    private static ModelRenderer[][] build(ModelBase model) {
        // Renderers that are children of another mapped renderer are dropped, since they
        // already follow their parent and would otherwise be transformed twice.
        List<List<ModelRenderer>> found = new ArrayList<List<ModelRenderer>>();
        for (int i = 0; i < MAPPED_PARTS; i++) found.add(new ArrayList<ModelRenderer>());

        Set<ModelRenderer> all = Collections.newSetFromMap(new IdentityHashMap<ModelRenderer, Boolean>());
        for (int part = 0; part < MAPPED_PARTS; part++) {
            for (String name : FIELDS[part]) {
                for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    ModelRenderer r = read(c, name, model);
                    // The identity set puts a renderer reached through two fields only into the
                    // first part listed.
                    if (r != null && all.add(r)) found.get(part).add(r);
                }
            }
        }
        if (all.isEmpty()) return NONE;
        Set<ModelRenderer> children = Collections.newSetFromMap(new IdentityHashMap<ModelRenderer, Boolean>());
        for (ModelRenderer r : all) collectChildren(r, children, 0);

        ModelRenderer[][] out = new ModelRenderer[MAPPED_PARTS][];
        for (int part = 0; part < MAPPED_PARTS; part++) {
            List<ModelRenderer> list = found.get(part);
            // children is identity-based, so removal compares renderers by reference.
            list.removeAll(children);
            out[part] = list.toArray(new ModelRenderer[0]);
        }
        return out;
    }

    private static ModelRenderer read(Class<?> c, String name, Object model) {
        try {
            Field f = c.getDeclaredField(name);
            // Static renderer fields are skipped, so renderers shared across instances are never
            // mapped.
            if (Modifier.isStatic(f.getModifiers()) || !ModelRenderer.class.isAssignableFrom(f.getType())) return null;
            f.setAccessible(true);
            return (ModelRenderer) f.get(model);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (Throwable t) {
            return null; // inaccessible field — part stays untouched
        }
    }

    /** Collects every renderer below a part box, depth-guarded to 16 levels. */
    @SuppressWarnings("unchecked")
    private static void collectChildren(ModelRenderer r, Set<ModelRenderer> out, int depth) {
        // out.add already stops cycles. The depth limit also bounds recursion on very deep trees.
        if (r.field_78805_m == null || depth > 16) return;
        for (Object o : r.field_78805_m) {
            if (o instanceof ModelRenderer && out.add((ModelRenderer) o))
                collectChildren((ModelRenderer) o, out, depth + 1);
        }
    }
}
