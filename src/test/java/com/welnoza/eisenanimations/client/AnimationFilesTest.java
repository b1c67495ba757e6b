/*
 * Covers how animation files load: an SNBT file from the config folder next to a broken one, how
 * Speed and Smooth pass down from animation to frame to part, and the default movement flags. It
 * also checks the parser's typed values and error messages, plus the errors Animation.fromSnbt
 * raises for text that is not an object or has no frames.
 */
package com.welnoza.eisenanimations.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnoza.eisenanimations.InGame;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class AnimationFilesTest {

    @Test
    public void snbtFileLoadsAndBrokenFileIsReportedByName() throws Exception {
        File dir = InGame.dir();
        // Uses b, f, s, L and d suffixes, a typed [I; ...] array inside a nested list, and two
        // parts naming the same arm with different case and quotes; the later part's values are
        // the ones read back.
        InGame.write(new File(dir, "config/eisenanimations/soco.json"), "{\n"
                + "  Name: \"soco\", Loop: 0b, Speed: 2.5f, Tags: [[1, 2], [I; 3, 4]],\n"
                + "  Frames: [{Duration: 7s, FrameParts: [\n"
                + "    {Part: \"RIGHT_ARM\", Rotation0: 10f},\n"
                + "    {Part: 'right_arm', Rotation0: -90.0d, Pivot1: 2L}]}]\n"
                + "}");
        // Lacks the closing ']' and '}', so the parser reaches end of text where it expected ','
        // or ']'.
        InGame.write(new File(dir, "config/eisenanimations/quebrado.json"), "{Frames: [{Duration: 1}");
        InGame.start(dir);

        // reload returns one message per broken file, prefixed with the file name, while the good
        // file still loads as soco.
        List<String> problems = ClientAnimations.instance.reload();
        assertEquals(1, problems.size());
        assertTrue(problems.get(0), problems.get(0).startsWith("quebrado.json: esperava ',' ou ']' (linha 1"));
        Animation a = ClientAnimations.instance.animations().get("soco");
        assertEquals(0, a.loop);
        assertEquals(1, a.frames.length);
        assertEquals(7, a.frames[0].duration);
        Animation.Part arm = a.frames[0].parts[Animation.partIndex("RIGHT_ARM")];
        assertEquals(-90f, arm.rotation[0], 0f);
        assertEquals(2f, arm.pivot[1], 0f);
        assertEquals(2.5f, arm.speed, 0f);
    }

    @Test
    public void speedAndSmoothCascadeAndFlagsDefault() {
        // Part speed falls back to the frame's speed, then to the animation's: HEAD gets 2, BODY
        // 4, and LEFT_LEG keeps its own 8. Smooth follows the frame the same way. The unknown NOSE
        // part and the non-object frame 5 raise no error, and only two frames remain. Only
        // WhileWalking is given, and it clears whileMoving while the other flags stay true.
        Animation a = Animation.fromSnbt("x", "{\"Speed\": 2, \"Smooth\": 1, \"WhileWalking\": false, \"Frames\": ["
                + "{\"FrameParts\": [{\"Part\": \"HEAD\"}]},"
                + "{\"Speed\": 4, \"Smooth\": 2, \"FrameParts\": [{\"Part\": \"BODY\"}, {\"Part\": \"LEFT_LEG\", \"Speed\": 8},"
                + " {\"Part\": \"NOSE\"}]}, 5]}");
        Animation.Part head = a.frames[0].parts[0], body = a.frames[1].parts[1], leg = a.frames[1].parts[5];
        assertEquals(Arrays.asList(2f, 4f, 8f), Arrays.asList(head.speed, body.speed, leg.speed));
        assertEquals(Arrays.asList(1, 2, 2), Arrays.asList(head.smooth, body.smooth, leg.smooth));
        assertEquals(2, a.frames.length);
        assertEquals("x", a.name);
        assertTrue(a.whileStanding && a.whileAttacking);
        assertFalse(a.whileMoving);
    }

    @Test
    public void snbtValuesAndErrors() {
        Map<?, ?> m = (Map<?, ?>) Snbt.parse(" {a: 1b, b: 2s, c: 3L, d: 1.5F, e: 2d, f: 3, g: 4.0, h: 1e2, i: true,"
                + " 'j k': \"x\\\"y\\n\", l: [B; 1b, 2b], m: [], n: {}, o: golpe_jab, p: -7} ");
        // Key order must follow the text, since objects become insertion-ordered maps.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j k", "l", "m", "n", "o", "p"),
                Arrays.asList(m.keySet().toArray()));
        // Each suffix yields its own boxed type. Unsuffixed 3 is an Integer, 4.0 and 1e2 are
        // Doubles, the bare word stays a String, and [B; ...] becomes a list of Bytes.
        assertEquals(Arrays.<Object>asList((byte) 1, (short) 2, 3L, 1.5f, 2d, 3, 4.0, 100.0, true, "x\"y\n",
                Arrays.asList((byte) 1, (byte) 2), Arrays.asList(), m.get("n"), "golpe_jab", -7),
                Arrays.asList(m.values().toArray()));
        // Covers a list closed by '}', a key without ':', trailing text, an unfinished list, an
        // unclosed quote and empty input; each message must carry the position.
        for (String bad : new String[] {"{a: [1, 2}", "{a 1}", "{a: 1} x", "[1,", "{\"a: 1}", ""}) {
            try {
                Snbt.parse(bad);
                fail(bad);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("(linha 1, coluna "));
            }
        }
        // A top-level list fails as not an object. A Frames list whose only entry is not an object
        // leaves no frames and fails with Animation's own message.
        for (String bad : new String[] {"[1]", "{Frames: [1]}"}) {
            try {
                Animation.fromSnbt("x", bad);
                fail(bad);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().equals("o arquivo nao e um objeto { }") || e.getMessage().equals("animacao sem frames"));
            }
        }
    }
}
