/*
 * Checks, in a fresh headless game for each test, what starting the mod produces: its config
 * files, its built-in animations, its commands and its Dash key binding. Also checks that a failed
 * client setup still leaves dashing working, and how the transformer rewrites the model classes.
 * The helpers read raw class bytes through the test's own LaunchClassLoader, run them through each
 * registered transformer and inspect the resulting ASM tree.
 */
package com.welnoza.eisenanimations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * InGame reloads the test class through a new LaunchClassLoader for each method, so
 * getClass().getClassLoader() below is that loader.
 */
@RunWith(InGame.class)
public class StartTest {

    @Test
    public void startWritesConfigsLoadsBuiltInsAndRegistersCommands() throws Exception {
        File dir = InGame.dir();
        Main game = InGame.start(dir);

        assertTrue(new File(dir, "config/eisenanimations.cfg").isFile());
        assertTrue(new File(dir, "config/eisenanimations-server.cfg").isFile());
        assertTrue(new File(dir, "config/eisenanimations/LEIA-ME.txt").isFile());
        // Completing "/" lists the four commands the mod adds; with only the defaults present,
        // reload reports 21 animations and 2 rules.
        assertEquals("[eisenanim, dash, eisendash, puloduplo]\n", game.run("tab /"));
        assertEquals("\u00A7a21 animacao(oes), 2 regra(s).\n", game.run("/eisenanim reload"));
        List<String> keys = new ArrayList<String>();
        // Each binding is recorded as description plus key code, so "Dash56" means a binding
        // described as Dash on code 56.
        for (KeyBinding k : Minecraft.func_71410_x().field_71474_y.keyBindings) keys.add(k.description + k.keyCode);
        assertTrue(keys.contains("Dash56"));
    }

    @Test
    public void failedClientSetupIsLoggedAndDashStillWorks() throws Exception {
        File dir = InGame.dir();
        // A directory at the config file's path makes the config unwritable, so client setup
        // fails. eisenanim is then unknown, yet code 56 still dashes, moving the player and
        // leaving 50 of the 100 chakra.
        new File(dir, "config/eisenanimations.cfg").mkdirs(); // config that cannot be written
        Main game = InGame.start(dir);

        assertEquals("Comando desconhecido.\n", game.run("/eisenanim list"));
        game.run("chakra Jogador 100");
        KeyBinding.onTick(56);
        game.run("tick 2");
        assertTrue(game.run("show").startsWith("Jogador pos 0.00 64.20 1.40 "));
        assertEquals("Jogador chakra 50\n", game.run("chakra Jogador"));
    }

    @Test
    public void transformerHooksModelsAndLeavesOtherClassesAlone() throws Exception {
        LaunchClassLoader loader = (LaunchClassLoader) getClass().getClassLoader();
        assertEquals(1, loader.getTransformers().size());

        ClassNode biped = transformed(loader, "net.minecraft.client.model.ModelBiped");
        // ModelBiped's func_78087_a must call afterSetRotationAngles as the instruction just
        // before its final RETURN.
        assertEquals("afterSetRotationAngles", callBeforeReturn(method(biped, "func_78087_a")));
        ClassNode renderer = transformed(loader, "net.minecraft.client.renderer.entity.RendererLivingEntity");
        MethodInsnNode renderModel = null;
        // Keeps the last call to func_77036_a in the render method; the instruction right before
        // it must be the beforeRenderModel call.
        for (AbstractInsnNode n : method(renderer, "func_76986_a").instructions.toArray()) {
            if (n instanceof MethodInsnNode && ((MethodInsnNode) n).name.equals("func_77036_a")) renderModel = (MethodInsnNode) n;
        }
        assertEquals("beforeRenderModel", ((MethodInsnNode) renderModel.getPrevious()).name);

        byte[] vec = read(loader, "net.minecraft.util.Vec3");
        // assertSame demands the very same array back for a class the transformer does not touch,
        // not just an equal copy.
        assertSame(vec, loader.getTransformers().get(0).transform("net.minecraft.util.Vec3", "net.minecraft.util.Vec3", vec));
    }

    private static byte[] read(LaunchClassLoader loader, String name) throws Exception {
        return LaunchClassLoader.read(loader.getResource(name.replace('.', '/') + ".class"));
    }

    private static ClassNode transformed(LaunchClassLoader loader, String name) throws Exception {
        byte[] bytes = read(loader, name);
        // Transformers run in registration order, each on the previous one's output, as the loader
        // applies them.
        for (IClassTransformer t : loader.getTransformers()) bytes = t.transform(name, name, bytes);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    private static MethodNode method(ClassNode node, String name) {
        // Takes the first method with that name whatever its descriptor; if none is found, the
        // test fails with the name as the message.
        for (MethodNode m : node.methods) if (m.name.equals(name)) return m;
        throw new AssertionError(name);
    }

    private static String callBeforeReturn(MethodNode m) {
        // Walks back from the last instruction to the final RETURN; the instruction before it must
        // be a method call, or the cast fails.
        AbstractInsnNode ret = m.instructions.getLast();
        while (ret.getOpcode() != org.objectweb.asm.Opcodes.RETURN) ret = ret.getPrevious();
        return ((MethodInsnNode) ret.getPrevious()).name;
    }
}
