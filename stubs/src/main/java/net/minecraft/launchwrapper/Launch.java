// Stand-in for launchwrapper (Minecraft 1.7.10): the host's entry point, "--gameDir DIR [--server] [--bukkit]".
package net.minecraft.launchwrapper;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Launch {

    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--gameDir".equals(args[i])) gameDir = new File(args[i + 1]);
        }
        File[] jars = new File(gameDir, "mods").listFiles();
        List<File> mods = new ArrayList<File>();
        if (jars != null) {
            Arrays.sort(jars);
            for (File f : jars) if (f.getName().endsWith(".jar")) mods.add(f);
        }
        LaunchClassLoader loader = newLoader(mods);
        Thread.currentThread().setContextClassLoader(loader);
        // The class to run is fixed here; launchwrapper takes it from the primary tweaker named by
        // --tweakClass.
        Class.forName("net.minecraft.client.main.Main", true, loader)
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * A loader over the class path and the mod jars. Its sources are the mod jars and the class
     * path's folders (a development workspace); the coremods their manifests name register their
     * transformers before any game class loads.
     */
    public static LaunchClassLoader newLoader(List<File> modJars) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        List<File> sources = new ArrayList<File>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            urls.add(f.toURI().toURL());
            if (f.isDirectory()) sources.add(f);
        }
        for (File jar : modJars) urls.add(jar.toURI().toURL());
        sources.addAll(modJars);
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        loader.sources.addAll(sources);
        for (File source : sources) {
            Manifest manifest = manifest(source);
            String plugin = manifest == null ? null : manifest.getMainAttributes().getValue("FMLCorePlugin");
            if (plugin == null) continue;
            IFMLLoadingPlugin p = (IFMLLoadingPlugin) loader.loadClass(plugin).newInstance();
            // Only the transformer list is taken from a plugin here; FML's coremod loading also
            // orders plugins by sorting index, passes them data through injectData and runs their
            // setup class.
            String[] transformers = p.getASMTransformerClass();
            if (transformers != null) for (String t : transformers) loader.registerTransformer(t);
        }
        return loader;
    }

    static Manifest manifest(File source) throws Exception {
        if (source.isDirectory()) {
            File f = new File(source, "META-INF/MANIFEST.MF");
            if (!f.isFile()) return null;
            InputStream in = new FileInputStream(f);
            try {
                return new Manifest(in);
            } finally {
                in.close();
            }
        }
        JarFile jar = new JarFile(source);
        try {
            return jar.getManifest();
        } finally {
            jar.close();
        }
    }
}
