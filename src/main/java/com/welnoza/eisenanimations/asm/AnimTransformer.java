/*
 * Rewrites model and renderer bytecode as classes load, so that animation code runs at two points.
 * transform first rejects classes by package and by a raw byte search for the setRotationAngles
 * names. It parses the remaining classes with ASM and hands matching methods to patchSetAngles or
 * patchDoRender. It writes new bytes only when at least one hook went in. Any exception during
 * patching returns the original bytes, so a partly modified tree is discarded rather than emitted.
 */
package com.welnoza.eisenanimations.asm;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Dois pontos no codigo dos modelos, e so isso:
 *   - cada .setRotationAngles(...) termina chamando AnimHooks.afterSetRotationAngles(this, entity)
 *     antes de cada return.
 *   - RendererLivingEntity.doRender chama AnimHooks.beforeRenderModel(entity) logo antes
 *     do renderModel, que e o que habilita a parte FULL_MODEL.
 *
 * Qualquer outro metodo fica intocado.
 */
public class AnimTransformer implements IClassTransformer, Opcodes {

    private static final Logger LOG = LogManager.getLogger("EisenAnimations");

    private static final String HOOKS = "com/welnoza/eisenanimations/client/AnimHooks";
    private static final String SET_ANGLES_DESC = "(FFFFFFLnet/minecraft/entity/Entity;)V";
    private static final String RENDERER = "net.minecraft.client.renderer.entity.RendererLivingEntity";
    private static final String DO_RENDER_DESC =
            "(Lnet/minecraft/entity/EntityLivingBase;DDDFF)V";
    private static final String RENDER_MODEL_DESC =
            "(Lnet/minecraft/entity/EntityLivingBase;FFFFFF)V";

    /**
     * Searched as raw bytes: an ASCII name is stored byte for byte in the constant pool's UTF-8
     * entries, so a class that declares or calls the method contains one of these sequences.
     */
    private static final byte[] SRG_NAME = "func_78087_a".getBytes(Charset.forName("UTF-8"));
    private static final byte[] MCP_NAME = "setRotationAngles".getBytes(Charset.forName("UTF-8"));

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null || transformedName == null) return basicClass;
        // Classes do proprio mod, do Java, do ASM e do launchwrapper nao sao tocadas
        if (transformedName.startsWith("com.welnoza.eisenanimations.")
                || transformedName.startsWith("java.")
                || transformedName.startsWith("org.objectweb.")
                || transformedName.startsWith("net.minecraft.launchwrapper.")) {
            return basicClass;
        }

        // The renderer skips the byte prefilter below because its hook targets doRender and
        // renderModel, not these names.
        boolean isRenderer = RENDERER.equals(transformedName);

        // Barato: o nome aparece como string na constant pool sob SRG ou mapeado,
        // entao quase toda classe nem chega a ser parseada
        if (!isRenderer
                && !contains(basicClass, SRG_NAME)
                && !contains(basicClass, MCP_NAME)) {
            return basicClass;
        }

        try {
            ClassNode node = new ClassNode();
            new ClassReader(basicClass).accept(node, 0);

            int patched = 0;
            for (MethodNode m : node.methods) {
                // Abstract and native methods have no instructions to patch, and static ones have
                // no this in slot 0 for the hook's first argument.
                if ((m.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE | Opcodes.ACC_STATIC)) != 0) continue;

                // Name and exact descriptor must both match, so setRotationAngles overloads with
                // other parameter lists are left alone.
                if (isName(m.name, "func_78087_a", "setRotationAngles")
                        && SET_ANGLES_DESC.equals(m.desc)) {
                    patched += patchSetAngles(m);
                } else if (isRenderer
                        && isName(m.name, "func_76986_a", "doRender")
                        && DO_RENDER_DESC.equals(m.desc)) {
                    if (patchDoRender(m)) {
                        patched++;
                    } else {
                        LOG.error("renderModel call not found in {}.doRender -- FULL_MODEL disabled",
                                transformedName);
                    }
                }
            }
            // If nothing was hooked, the untouched input bytes are returned and the class is never
            // rewritten.
            if (patched == 0) return basicClass;

            // COMPUTE_MAXS is enough here: the inserted code adds no branches and pushes at most
            // two references, so existing stack map frames still hold, while max stack may need to
            // grow.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(cw);
            if (isRenderer) {
                LOG.info("Patched {} ({} hook(s))", transformedName, patched);
            } else {
                LOG.debug("Patched setRotationAngles in {}", transformedName);
            }
            return cw.toByteArray();
        } catch (Throwable t) {
            LOG.error("Failed to patch " + transformedName + ", leaving it untouched", t);
            return basicClass;
        }
    }

    /**
     * Inserts the hook before every void return, not just the last, so early returns in a model's
     * method still run it. It returns 1 when at least one return existed, so the caller counts
     * patched methods, not insertion points.
     */
    private static int patchSetAngles(MethodNode m) {
        List<AbstractInsnNode> returns = new ArrayList<AbstractInsnNode>();
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n.getOpcode() == Opcodes.RETURN) returns.add(n);
        }
        for (AbstractInsnNode ret : returns) {
            InsnList list = new InsnList();
            list.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // Slot 7 holds the entity: slot 0 is this, and the six float parameters take one slot
            // each in slots 1 to 6.
            list.add(new VarInsnNode(Opcodes.ALOAD, 7));
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "afterSetRotationAngles",
                    "(Ljava/lang/Object;Lnet/minecraft/entity/Entity;)V", false));
            m.instructions.insertBefore(ret, list);
        }
        return returns.isEmpty() ? 0 : 1;
    }

    /**
     * Hooks only the first renderModel call found when scanning from the top. Returns false if no
     * call has the expected name and descriptor.
     */
    private static boolean patchDoRender(MethodNode m) {
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n.getOpcode() != Opcodes.INVOKEVIRTUAL) continue;
            // The cast holds because ASM represents every INVOKEVIRTUAL instruction as a
            // MethodInsnNode.
            MethodInsnNode call = (MethodInsnNode) n;
            if (isName(call.name, "func_77036_a", "renderModel")
                    && RENDER_MODEL_DESC.equals(call.desc)) {
                InsnList list = new InsnList();
                list.add(new VarInsnNode(Opcodes.ALOAD, 1)); // entidade (primeiro argumento)
                list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "beforeRenderModel",
                        "(Lnet/minecraft/entity/EntityLivingBase;)V", false));
                m.instructions.insertBefore(call, list);
                return true;
            }
        }
        return false;
    }

    private static boolean isName(String actual, String srg, String mcp) {
        return srg.equals(actual) || mcp.equals(actual);
    }

    /**
     * Plain sliding comparison. When the needle is longer than the haystack, max is negative (10
     * bytes against 12 gives -2), and false is returned without comparing anything.
     */
    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0, max = haystack.length - needle.length; i <= max; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
