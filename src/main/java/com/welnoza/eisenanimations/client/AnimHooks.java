package com.welnoza.eisenanimations.client;

import com.welnoza.eisenanimations.EisenAnimationsMod;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/**
 * Destino dos hooks injetados pelo transformer.
 *
 *   setRotationAngles(...): depois do modelo setar os angulos,
 *   AnimTransformer injeta ALOAD 0 + ALOAD 7(entity) + esta chamada, antes de
 *   cada return. E aqui que a animacao sobrescreve rotacao/pivot do frame.
 *
 *   renderModel(...) em RendererLivingEntity.doRender: injeta ALOAD 1 +
 *   beforeRenderModel(entity) logo antes da chamada. E o que habilita a parte
 *   FULL_MODEL (modelo do jogador, corpo inteiro).
 *
 * Se um hook falhar uma vez, as animacoes ficam desligadas ate reiniciar.
 */
public final class AnimHooks {

    /** Entidade sendo desenhada agora. */
    static Entity renderingEntity;

    /** Estado de animacao da entidade sendo desenhada. */
    static PlayerAnimState renderingState;

    /**
     * Set on the first failure and never reset. Both hooks then return immediately for the rest of
     * the session.
     */
    private static boolean failed;

    private AnimHooks() {}

    public static void afterSetRotationAngles(Object model, Entity entity) {
        PlayerAnimState state = renderingState;
        // Only the entity registered as currently rendering is animated. Other entities drawn with
        // the same model are left alone.
        if (state == null || entity != renderingEntity || failed) return;
        // The transformer patches any class with a matching setRotationAngles, so receivers that
        // are not models are ignored.
        if (!(model instanceof ModelBase)) return;
        try {
            state.applyTo((ModelBase) model);
        } catch (Throwable t) {
            failed = true;
            EisenAnimationsMod.LOG.error("Animation hook failed, animations disabled until restart", t);
        }
    }

    /**
     * Runs just before renderModel and only for the entity currently being rendered.
     */
    public static void beforeRenderModel(EntityLivingBase entity) {
        PlayerAnimState state = renderingState;
        if (state == null || entity != renderingEntity || failed) return;
        try {
            state.applyFullModel();
        } catch (Throwable t) {
            failed = true;
            EisenAnimationsMod.LOG.error("FULL_MODEL hook failed, animations disabled until restart", t);
        }
    }
}
