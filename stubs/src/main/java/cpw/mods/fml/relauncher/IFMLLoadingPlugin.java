// Stand-in for FML (Forge 1.7.10): a coremod, named by FMLCorePlugin in a mod jar's manifest.
package cpw.mods.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();
    String getModContainerClass();
    String getSetupClass();
    void injectData(Map<String, Object> data);
    String getAccessTransformerClass();

    /** Order among coremods; Forge's deobfuscation runs at 1000. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface SortingIndex {
        int value() default 0;
    }
}
