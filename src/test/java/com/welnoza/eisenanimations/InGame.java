package com.welnoza.eisenanimations;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test in a game of its own: the test class is loaded again through the host's class
 * loader, where the mod's coremod (from its manifest) patches the models, as in the game.
 */
public final class InGame extends BlockJUnit4ClassRunner {

    public InGame(Class<?> c) throws InitializationError {
        super(c);
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod method, Object ignored) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                LaunchClassLoader loader = Launch.newLoader(new ArrayList<File>());
                loader.addClassLoaderExclusion("org.junit.");
                loader.addClassLoaderExclusion("org.hamcrest.");
                Thread.currentThread().setContextClassLoader(loader);
                Class<?> c = Class.forName(getTestClass().getName(), true, loader);
                try {
                    c.getMethod(method.getName()).invoke(c.newInstance());
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }

    /** A new game folder. */
    public static File dir() throws Exception {
        return Files.createTempDirectory("eisen").toFile();
    }

    /** Starts the game in the folder, without a window; the mod loads from the class path. */
    public static Main start(File dir, String... args) throws Exception {
        List<String> all = new ArrayList<String>(Arrays.asList(args));
        all.addAll(Arrays.asList("--gameDir", dir.getPath()));
        return Main.start(all.toArray(new String[0]), false);
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(Charset.forName("UTF-8")));
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
    }
}
