// Stand-in for FML (Forge 1.7.10): a coremod, named by FMLCorePlugin in a mod jar's manifest.
package cpw.mods.fml.relauncher;

import java.util.Map;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();
    String getModContainerClass();
    String getSetupClass();
    void injectData(Map<String, Object> data);
    String getAccessTransformerClass();
}
