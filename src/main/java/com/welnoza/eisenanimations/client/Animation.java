/*
 * One keyframed pose animation parsed from SNBT text. fromSnbt reads file-level flags and
 * defaults, then builds one Frame for each map in Frames. Each Frame holds a Part array indexed by
 * PART_NAMES. Each Part copies its rotation and pivot values and inherits Speed and Smooth from
 * its frame, which in turn inherits them from the file. The helpers num, bool and str coerce
 * loosely typed map values and fall back to defaults.
 */
package com.welnoza.eisenanimations.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Animacao lida de SNBT: partes HEAD/BODY/RIGHT_ARM/LEFT_ARM/RIGHT_LEG/LEFT_LEG/FULL_MODEL
 * com Rotation0-2/Pivot0-2, Speed e Smooth (por arquivo, frame ou parte).
 */
final class Animation {

    /**
     * The order here defines part indices: a Frame's parts array is indexed by position in this
     * array, and FULL_MODEL must equal the index of its name.
     */
    static final String[] PART_NAMES = {
            "HEAD", "BODY", "RIGHT_ARM", "LEFT_ARM", "RIGHT_LEG", "LEFT_LEG", "FULL_MODEL"};
    static final int PART_COUNT = PART_NAMES.length;

    /** Indice que usa modelo inteiro (jogador) em vez de uma parte do biped. */
    static final int FULL_MODEL = 6;

    final String name;
    final int loop;
    /**
     * Filled from WhileStanding, WhileWalking and WhileAttacking. Each defaults to true when the
     * key is absent or holds neither a boolean nor a number.
     */
    final boolean whileStanding;
    final boolean whileMoving;
    final boolean whileAttacking;
    final Frame[] frames;

    static final class Frame {
        int duration;
        /**
         * One slot per part. A slot is null where the frame names no such part, and a later entry
         * for the same part replaces an earlier one.
         */
        final Part[] parts = new Part[PART_COUNT];
    }

    static final class Part {
        final float[] rotation = new float[3];
        final float[] pivot = new float[3];
        float speed;
        int smooth;
    }

    private Animation(String name, int loop, boolean standing, boolean moving,
                      boolean attacking, Frame[] frames) {
        this.name = name;
        this.loop = loop;
        this.whileStanding = standing;
        this.whileMoving = moving;
        this.whileAttacking = attacking;
        this.frames = frames;
    }

    /** Parseia o texto SNBT. Lanca IllegalArgumentException se estiver invalido. */
    static Animation fromSnbt(String fallbackName, String text) {
        Object root = Snbt.parse(text);
        if (!(root instanceof Map)) throw new IllegalArgumentException("o arquivo nao e um objeto { }");
        Map<String, Object> m = (Map<String, Object>) root;

        String name = str(m, "Name", fallbackName);
        // Speed and Smooth cascade. With file Speed 2, a frame without Speed uses 2; a part in
        // that frame with Speed 0.5 uses 0.5, while its sibling parts keep 2.
        float speed = num(m, "Speed", 1f);
        // Smooth is truncated to an int, so 1.9 becomes 1.
        int smooth = (int) num(m, "Smooth", 0);

        List<Frame> frames = new ArrayList<Frame>();
        Object rawFrames = m.get("Frames");
        if (rawFrames instanceof List) {
            for (Object o : (List<Object>) rawFrames) {
                // Non-map entries are skipped silently. A frame map with no usable parts still
                // counts as a frame.
                if (!(o instanceof Map)) continue;
                Map<String, Object> fm = (Map<String, Object>) o;
                Frame f = new Frame();
                f.duration = (int) num(fm, "Duration", 0);
                float fSpeed = fm.containsKey("Speed") ? num(fm, "Speed", speed) : speed;
                int fSmooth = fm.containsKey("Smooth") ? (int) num(fm, "Smooth", smooth) : smooth;

                Object rawParts = fm.get("FrameParts");
                if (rawParts instanceof List) {
                    for (Object po : (List<Object>) rawParts) {
                        if (!(po instanceof Map)) continue;
                        Map<String, Object> pm = (Map<String, Object>) po;
                        int idx = partIndex(str(pm, "Part", ""));
                        // An unknown or missing Part name gives -1, and the entry is dropped
                        // rather than failing the parse.
                        if (idx < 0) continue;
                        Part p = new Part();
                        for (int i = 0; i < 3; i++) {
                            p.rotation[i] = num(pm, "Rotation" + i, 0f);
                            p.pivot[i] = num(pm, "Pivot" + i, 0f);
                        }
                        p.speed = pm.containsKey("Speed") ? num(pm, "Speed", fSpeed) : fSpeed;
                        p.smooth = pm.containsKey("Smooth") ? (int) num(pm, "Smooth", fSmooth) : fSmooth;
                        f.parts[idx] = p;
                    }
                }
                frames.add(f);
            }
        }
        // Also thrown when Frames is absent or not a list, since no frame could be collected.
        if (frames.isEmpty()) throw new IllegalArgumentException("animacao sem frames");

        return new Animation(name, (int) num(m, "Loop", 0),
                bool(m, "WhileStanding", true), bool(m, "WhileWalking", true),
                bool(m, "WhileAttacking", true), frames.toArray(new Frame[0]));
    }

    /**
     * Case-insensitive lookup, so head and full_model map to 0 and 6.
     */
    static int partIndex(String name) {
        for (int i = 0; i < PART_COUNT; i++) {
            if (PART_NAMES[i].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    private static float num(Map<String, Object> m, String key, float def) {
        Object o = m.get(key);
        if (o instanceof Number) return ((Number) o).floatValue();
        // Booleans count as 1 or 0; strings and other types give the default.
        if (o instanceof Boolean) return ((Boolean) o) ? 1f : 0f;
        return def;
    }

    private static boolean bool(Map<String, Object> m, String key, boolean def) {
        Object o = m.get(key);
        if (o instanceof Boolean) return (Boolean) o;
        // Any nonzero number is true, so a stored 0 reads as false.
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        return def;
    }

    private static String str(Map<String, Object> m, String key, String def) {
        Object o = m.get(key);
        return o instanceof String ? (String) o : def;
    }
}
