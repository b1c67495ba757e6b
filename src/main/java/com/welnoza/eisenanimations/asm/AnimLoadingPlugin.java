/*
 * Tells the FML loader to install the one class transformer, AnimTransformer, at sorting index
 * 1001. Every other hook returns null or does nothing, so no mod container, setup class or access
 * transformer is added.
 */
package com.welnoza.eisenanimations.asm;

import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * Coremod do jar (FMLCorePlugin no manifesto): so registra o AnimTransformer.
 */
@IFMLLoadingPlugin.SortingIndex(1001)
public class AnimLoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        return new String[] {AnimTransformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {}

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
