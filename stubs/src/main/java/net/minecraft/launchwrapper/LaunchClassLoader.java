// Stand-in for launchwrapper (Minecraft 1.7.10): loads the game and its mods through the transformers.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    /** The JDK, the libraries and the loader itself come from the parent, untransformed. */
    private final List<String> exclusions = new ArrayList<String>(Arrays.asList("java.", "javax.", "sun.",
            "com.sun.", "jdk.", "org.lwjgl.", "org.apache.logging.", "org.objectweb.asm.", "io.netty.",
            "net.minecraft.launchwrapper.", "cpw.mods.fml.relauncher."));
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
    /** Mod jars and class folders, where FML looks for mods. */
    public final List<File> sources = new ArrayList<File>();

    public LaunchClassLoader(URL[] urls) {
        super(urls, LaunchClassLoader.class.getClassLoader());
    }

    public void addClassLoaderExclusion(String prefix) { exclusions.add(prefix); }

    public void registerTransformer(String className) throws ReflectiveOperationException {
        // A class that cannot be loaded or created throws to the caller here; launchwrapper's
        // registerTransformer logs the failure and goes on.
        transformers.add((IClassTransformer) loadClass(className).newInstance());
    }

    public List<IClassTransformer> getTransformers() { return transformers; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : exclusions) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            URL url = findResource(name.replace('.', '/') + ".class");
            if (url == null) return super.loadClass(name, resolve);
            byte[] bytes;
            try {
                bytes = read(url);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            // Both names passed are the same here; launchwrapper first maps the name through its
            // rename transformer, so they can differ there.
            for (IClassTransformer t : transformers) bytes = t.transform(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    public static byte[] read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
