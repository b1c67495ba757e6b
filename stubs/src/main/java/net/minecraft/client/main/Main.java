// Stand-in for Minecraft 1.7.10 with FML: the host that runs the game and its mods from console lines (see README).
package net.minecraft.client.main;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.FloatBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;
import net.minecraftforge.client.ClientCommandHandler;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public final class Main {
    /** The flat world's ground. */
    static final double GROUND = 64;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static Main game;

    private final boolean client;
    private final File dir;
    private final StringBuilder printed = new StringBuilder();
    private final CommandHandler commands = new CommandHandler();
    private final World serverWorld = new World(false);
    /** Where the players' own clients keep them on a dedicated server. */
    private final World remote = new WorldClient();
    private final Map<String, EntityPlayerMP> players = new LinkedHashMap<String, EntityPlayerMP>();
    /** PlayerPersisted of players who left, by name, as the game's player files keep it. */
    private final Map<String, NBTTagCompound> persisted = new HashMap<String, NBTTagCompound>();
    private final Map<EntityPlayerMP, EntityPlayer> clients = new HashMap<EntityPlayerMP, EntityPlayer>();
    private final Set<EntityPlayer> walking = new HashSet<EntityPlayer>();
    private final RendererLivingEntity renderer = new RendererLivingEntity(new ModelBiped());
    private final Map<Entity, String> drawn = new LinkedHashMap<Entity, String>();
    private Minecraft mc;
    private EntityPlayerMP local;
    private boolean window;
    private long lastTick;

    private final ICommandSender console = new ICommandSender() {
        public void func_145747_a(IChatComponent message) { print(message.toString()); }
        public boolean func_70003_b(int level, String command) { return true; }
    };

    private Main(File dir, boolean client) {
        this.dir = dir;
        this.client = client;
    }

    /**
     * Unlike the game's own Main, which parses its launch options and runs the client until the
     * window closes, this one reads console lines from standard input until quit or end of input
     * and prints what each line printed.
     */
    public static void main(String[] args) throws Exception {
        Main g = start(args, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF8));
        for (String line; (line = in.readLine()) != null && !"quit".equals(line.trim()); ) {
            System.out.print(g.run(line));
        }
        System.exit(0);
    }

    /** Starts the game: a client with the integrated server, or with --server a dedicated one. */
    public static Main start(String[] args, boolean window) throws Exception {
        List<String> a = Arrays.asList(args);
        game = new Main(new File(a.contains("--gameDir") ? a.get(a.indexOf("--gameDir") + 1) : "."),
                !a.contains("--server"));
        if (a.contains("--bukkit")) Bukkit.setServer(new org.bukkit.Server());
        game.boot(window);
        return game;
    }

    private void boot(boolean window) throws Exception {
        File config = new File(dir, "config");
        config.mkdirs();
        if (client) {
            mc = new Minecraft();
            if (window) openWindow();
            ModelBiped.onDraw = (entity, model) -> drawn.put(entity, describe(model));
        }
        List<Object> mods = loadMods();
        // Only pre-init and server starting are sent, one right after the other; FML also sends
        // init and post-init events between them.
        fire(mods, new FMLPreInitializationEvent(config));
        fire(mods, new FMLServerStartingEvent(commands));
        if (client) {
            mc.field_71441_e = new WorldClient();
            // The local player joins as Jogador at x 0 on the ground and is an operator, whatever
            // the launch options say, unlike the game, which takes the name from them.
            local = join("Jogador", 0, GROUND, 0);
            local.op = true;
        }
    }

    private void openWindow() throws Exception {
        Display.setDisplayMode(new DisplayMode(854, 480));
        Display.setTitle("Minecraft 1.7.10");
        Display.create();
        window = true;
    }

    // --- FML: mods, proxies and loading events ---

    private List<Object> loadMods() throws Exception {
        LaunchClassLoader loader = (LaunchClassLoader) Main.class.getClassLoader();
        List<Object> mods = new ArrayList<Object>();
        for (String name : modClasses(loader.sources)) {
            Class<?> c = Class.forName(name, true, loader);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            LogManager.getLogger("FML").info("Carregando {} {}", mod.name(), mod.version());
            Object instance = c.newInstance();
            for (Field f : c.getDeclaredFields()) {
                SidedProxy proxy = f.getAnnotation(SidedProxy.class);
                if (proxy != null) {
                    f.set(instance, Class.forName(client ? proxy.clientSide() : proxy.serverSide(), true, loader)
                            .newInstance());
                }
            }
            mods.add(instance);
        }
        return mods;
    }

    /** Classes in the mod sources whose bytes name the @Mod annotation. */
    private static List<String> modClasses(List<File> sources) throws Exception {
        List<String> out = new ArrayList<String>();
        for (File source : sources) {
            if (source.isDirectory()) {
                for (Path p : (Iterable<Path>) Files.walk(source.toPath())::iterator) {
                    String rel = source.toPath().relativize(p).toString();
                    if (rel.endsWith(".class") && names(Files.readAllBytes(p))) out.add(className(rel));
                }
            } else {
                JarFile jar = new JarFile(source);
                try {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (!e.getName().endsWith(".class")) continue;
                        byte[] bytes = new byte[(int) e.getSize()];
                        new DataInputStream(jar.getInputStream(e)).readFully(bytes);
                        if (names(bytes)) out.add(className(e.getName()));
                    }
                } finally {
                    jar.close();
                }
            }
        }
        return out;
    }

    private static boolean names(byte[] bytes) {
        return new String(bytes, Charset.forName("ISO-8859-1")).contains("Lcpw/mods/fml/common/Mod;");
    }

    private static String className(String path) {
        return path.substring(0, path.length() - 6).replace('/', '.').replace('\\', '.');
    }

    private static void fire(List<Object> mods, Object event) throws Exception {
        for (Object mod : mods) {
            for (Method m : mod.getClass().getMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    m.invoke(mod, event);
                }
            }
        }
    }

    // --- players ---

    private EntityPlayerMP join(String name, double x, double y, double z) {
        EntityPlayerMP p = new EntityPlayerMP(serverWorld, name);
        // Only the PlayerPersisted tag survives a leave here; Forge saves a player's whole entity
        // data in the player file.
        if (persisted.containsKey(name)) p.getEntityData().func_74782_a("PlayerPersisted", persisted.get(name));
        World world = client ? mc.field_71441_e : remote;
        EntityPlayer c = client && local == null ? new EntityClientPlayerMP(world, name) : new EntityPlayer(world, name);
        if (c instanceof EntityClientPlayerMP) {
            mc.field_71439_g = (EntityClientPlayerMP) c;
            SimpleNetworkWrapper.sender = p.field_71135_a;
        }
        c.entityId = p.entityId;
        c.setPosition(x, y, z);
        c.field_70122_E = y <= GROUND;
        world.field_73010_i.add(c);
        serverWorld.field_73010_i.add(p);
        players.put(name, p);
        clients.put(p, c);
        sync(c, p);
        if (Bukkit.getServer() != null) Bukkit.getServer().players.put(name, new org.bukkit.entity.Player());
        return p;
    }

    private void leave(EntityPlayerMP p) {
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.field_71135_a = null;
        persisted.put(p.name, p.getEntityData().func_74775_l("PlayerPersisted"));
        players.remove(p.name);
        EntityPlayer c = clients.remove(p);
        c.field_70170_p.field_73010_i.remove(c);
        serverWorld.field_73010_i.remove(p);
        if (Bukkit.getServer() != null) Bukkit.getServer().players.remove(p.name);
    }

    /** The server copy takes the client copy's position and state, as movement packets do. */
    private static void sync(EntityPlayer c, EntityPlayerMP s) {
        s.setPosition(c.field_70165_t, c.field_70163_u, c.field_70161_v);
        s.field_70169_q = c.field_70169_q;
        s.field_70166_s = c.field_70166_s;
        s.field_70159_w = c.field_70159_w;
        s.field_70181_x = c.field_70181_x;
        s.field_70179_y = c.field_70179_y;
        s.field_70177_z = c.field_70177_z;
        s.field_70125_A = c.field_70125_A;
        s.field_70143_R = c.field_70143_R;
        s.field_70122_E = c.field_70122_E;
        s.field_70154_o = c.field_70154_o;
        s.field_70128_L = c.field_70128_L;
        s.field_70173_aa = c.field_70173_aa;
        s.inWater = c.inWater;
        s.inLava = c.inLava;
        s.sneaking = c.sneaking;
        s.sprinting = c.sprinting;
        s.onLadder = c.onLadder;
        s.sleeping = c.sleeping;
        s.health = c.health;
        s.heldItem = c.heldItem;
        s.field_82175_bq = c.field_82175_bq;
        s.field_110158_av = c.field_110158_av;
        s.lastAttackTime = c.lastAttackTime;
        s.field_71075_bZ.field_75100_b = c.field_71075_bZ.field_75100_b;
        s.field_71075_bZ.field_75098_d = c.field_71075_bZ.field_75098_d;
    }

    // --- ticks ---

    private void tick() throws InterruptedException {
        long wait = lastTick + 50 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastTick = System.currentTimeMillis();
        EventBus bus = FMLCommonHandler.instance().bus();
        if (client) {
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (window) input();
        }
        for (EntityPlayerMP p : players.values()) {
            move(clients.get(p));
            sync(clients.get(p), p);
        }
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Player tick events go only to the server copies here; in the game they also fire for the
        // players of the client world.
        for (EntityPlayerMP p : new ArrayList<EntityPlayerMP>(players.values())) {
            bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (client) {
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            frame();
        }
    }

    /** The window's keys reach the key bindings; the left mouse button swings the arm. */
    private void input() {
        Display.processMessages();
        Keyboard.poll();
        Mouse.poll();
        while (Keyboard.next()) {
            KeyBinding.setKeyBindState(Keyboard.getEventKey(), Keyboard.getEventKeyState());
            if (Keyboard.getEventKeyState()) KeyBinding.onTick(Keyboard.getEventKey());
        }
        while (Mouse.next()) {
            if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState()) mc.field_71439_g.swingItem();
        }
    }

    /** A player's own client moves it: input, plain gravity down to the ground, friction. */
    private void move(EntityPlayer p) {
        p.field_70169_q = p.field_70165_t;
        p.field_70166_s = p.field_70161_v;
        p.field_70173_aa++;
        p.updateSwing();
        if (p.field_70128_L || p.sleeping || p.field_70154_o != null) return;
        float forward = walking.contains(p) ? 1 : 0, strafe = 0;
        if (p instanceof EntityClientPlayerMP) {
            GameSettings keys = mc.field_71474_y;
            MovementInput in = ((EntityClientPlayerMP) p).field_71158_b;
            in.field_78900_b = forward = Math.max(forward, keys.field_74351_w.func_151470_d() ? 1 : 0)
                    - (keys.field_74368_y.func_151470_d() ? 1 : 0);
            in.field_78902_a = strafe = (keys.field_74370_x.func_151470_d() ? 1 : 0)
                    - (keys.field_74366_z.func_151470_d() ? 1 : 0);
            if (keys.field_74314_A.func_151470_d() && p.field_70122_E) {
                p.field_70181_x = 0.42;
                p.field_70122_E = false;
            }
        }
        double yaw = Math.toRadians(p.field_70177_z), accel = (p.field_70122_E ? 0.1 : 0.02) * (p.sprinting ? 1.3 : 1);
        p.field_70159_w += (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * accel;
        p.field_70179_y += (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * accel;
        boolean flying = p.field_71075_bZ.field_75100_b;
        if (flying) p.field_70181_x *= 0.6;
        else if (!p.field_70122_E) p.field_70181_x = (p.field_70181_x - 0.08) * 0.98;
        // Movement ignores blocks, even those added by the block line, and only the flat ground at
        // GROUND stops a player; the game collides players with every block.
        p.setPosition(p.field_70165_t + p.field_70159_w, p.field_70163_u + p.field_70181_x, p.field_70161_v + p.field_70179_y);
        if (!flying && p.field_70181_x < 0) p.field_70143_R -= p.field_70181_x;
        p.field_70122_E = p.field_70163_u <= GROUND && p.field_70181_x <= 0;
        if (p.field_70163_u <= GROUND) {
            p.setPosition(p.field_70165_t, GROUND, p.field_70161_v);
            p.field_70181_x = Math.max(0, p.field_70181_x);
            p.field_70143_R = 0;
        }
        double friction = p.field_70122_E ? 0.546 : 0.91;
        p.field_70159_w *= friction;
        p.field_70179_y *= friction;
        double dx = p.field_70165_t - p.field_70169_q, dz = p.field_70161_v - p.field_70166_s;
        p.limbSwingAmount += (Math.min(1F, (float) Math.sqrt(dx * dx + dz * dz) * 4F) - p.limbSwingAmount) * 0.4F;
        p.limbSwing += p.limbSwingAmount;
    }

    /** Draws every player of the client world through the player renderer. */
    private void frame() {
        drawn.clear();
        if (window) {
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
        }
        EntityPlayer me = mc.field_71439_g;
        // Every player of the client world is drawn, the viewer too; the game skips the viewer in
        // first-person view.
        for (Object o : new ArrayList<Object>(mc.field_71441_e.field_73010_i)) {
            EntityPlayer p = (EntityPlayer) o;
            double x = p.field_70165_t - me.field_70165_t, y = p.field_70163_u - me.field_70163_u,
                    z = p.field_70161_v - me.field_70161_v;
            if (window) {
                GL11.glPushMatrix();
                GL11.glTranslated(x, y, z);
            }
            renderer.func_76986_a(p, x, y, z, p.field_70177_z, 1F);
            if (window) GL11.glPopMatrix();
        }
        if (window) Display.update();
    }

    private String describe(ModelBiped m) {
        String[] names = {"cabeca", "chapeu", "corpo", "bracoDir", "bracoEsq", "pernaDir", "pernaEsq"};
        ModelRenderer[] parts = {m.field_78116_c, m.field_78114_d, m.field_78115_e, m.field_78112_f, m.field_78113_g,
                m.field_78123_h, m.field_78124_i};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            ModelRenderer r = parts[i];
            sb.append(String.format("  %-8s angulos %.3f %.3f %.3f ponto %.2f %.2f %.2f%n", names[i], r.field_78795_f,
                    r.field_78796_g, r.field_78808_h, r.field_78800_c, r.field_78797_d, r.field_78798_e));
        }
        if (window) {
            FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
            GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
            sb.append("  matriz");
            for (int i = 0; i < 16; i++) sb.append(String.format(" %.3f", matrix.get(i)));
            sb.append('\n');
        }
        return sb.toString();
    }

    // --- console ---

    /** Runs one console line; returns what it printed. */
    public String run(String line) {
        printed.setLength(0);
        try {
            exec(line.replaceFirst("^\\s+", ""));
        } catch (Exception e) {
            e.printStackTrace();
            print("Erro: " + e);
        }
        return printed.toString();
    }

    private void exec(String line) throws Exception {
        String[] w = line.split(" +");
        String cmd = w[0];
        if (cmd.isEmpty()) return;
        if ("tick".equals(cmd)) {
            for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
        } else if ("render".equals(cmd)) {
            for (Map.Entry<Entity, String> e : drawn.entrySet()) print(e.getKey().func_70005_c_() + ":\n" + e.getValue());
        } else if ("show".equals(cmd)) {
            for (EntityPlayerMP s : players.values()) {
                EntityPlayer p = clients.get(s);
                print(String.format("%s pos %.2f %.2f %.2f motion %.3f %.3f %.3f onGround %s fall %.2f", p.name,
                        p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70159_w, p.field_70181_x,
                        p.field_70179_y, p.field_70122_E, p.field_70143_R));
            }
        } else if ("block".equals(cmd)) {
            int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]), z = Integer.parseInt(w[3]);
            AxisAlignedBB box = new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1);
            serverWorld.blocks.add(box);
            (client ? mc.field_71441_e : remote).blocks.add(box);
        } else if ("join".equals(cmd)) {
            join(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            print(w[1] + " entrou no jogo.");
        } else if ("tab".equals(cmd)) {
            print(complete(line.substring(3).replaceFirst("^ +", "")).toString());
        } else if (cmd.startsWith("/") && local == null) {
            if (commands.has(line)) commands.execute(console, line);
            else print("Comando desconhecido.");
        } else if (w.length > 1 && Arrays.asList("leave", "as", "chakra", "op", "perm", "dbc").contains(cmd)) {
            EntityPlayerMP p = players.get(w[1]);
            String[] rest = line.split(" +", 3);
            if (p == null) print("Jogador " + w[1] + " nao esta no jogo.");
            else playerLine(p, w, rest.length > 2 ? rest[2] : "");
        } else if (local != null) {
            act(local, line);
        } else {
            print("Linha desconhecida: " + line);
        }
    }

    /** Lines about a named player: leave, as, chakra, op, perm, dbc. */
    private void playerLine(EntityPlayerMP p, String[] w, String rest) throws Exception {
        String cmd = w[0];
        boolean on = !"off".equals(w[w.length - 1]);
        if ("leave".equals(cmd)) {
            leave(p);
            print(p.name + " saiu do jogo.");
        } else if ("as".equals(cmd)) {
            act(p, rest);
        } else if ("chakra".equals(cmd)) {
            NBTTagCompound data = p.getEntityData().func_74775_l("PlayerPersisted");
            if (w.length > 2) {
                data.func_74768_a("jrmcEnrgy", Integer.parseInt(w[2]));
                p.getEntityData().func_74782_a("PlayerPersisted", data);
            }
            print(p.name + " chakra " + (data.func_74764_b("jrmcEnrgy") ? data.func_74762_e("jrmcEnrgy") : "(nenhum)"));
        } else if ("op".equals(cmd)) {
            p.op = on;
        } else if ("perm".equals(cmd)) {
            if (Bukkit.getServer() == null) {
                print("Sem Bukkit: inicie com --bukkit.");
            } else if (on) {
                Bukkit.getServer().players.get(p.name).permissions.add(w[2]);
            } else {
                Bukkit.getServer().players.get(p.name).permissions.remove(w[2]);
            }
        } else {
            try {
                Class.forName("JinRyuu.JRMCore.JRMCoreH", false, Main.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                print("JRMCore nao esta instalado: ponha o jar dele em mods/.");
                return;
            }
            EntityPlayer c = clients.get(p);
            NBTTagCompound data = c.getEntityData().func_74775_l("JRMCore");
            data.func_74757_a("status" + w[2], on);
            c.getEntityData().func_74782_a("JRMCore", data);
        }
    }

    /** A line for a player: a chat command, a dash request, or its state. */
    private void act(EntityPlayerMP p, String line) throws Exception {
        EntityPlayer c = clients.get(p);
        String[] w = line.split(" +");
        boolean on = w.length < 2 || !"off".equals(w[1]);
        String s = w[0];
        if (s.startsWith("/")) {
            if (p == local && ClientCommandHandler.instance.has(line)) ClientCommandHandler.instance.execute(c, line);
            else if (commands.has(line)) commands.execute(p, line);
            else print("Comando desconhecido.");
        } else if ("dash".equals(s)) {
            Class<?> network = Class.forName("com.welnoza.eisenanimations.network.DashNetwork", true,
                    Main.class.getClassLoader());
            IMessage request = (IMessage) Class.forName(network.getName() + "$DashRequest", true,
                    Main.class.getClassLoader()).getConstructor(int.class).newInstance(Integer.parseInt(w[1]));
            SimpleNetworkWrapper.sender = p.field_71135_a;
            ((SimpleNetworkWrapper) network.getField("CHANNEL").get(null)).sendToServer(request);
            SimpleNetworkWrapper.sender = local == null ? null : local.field_71135_a;
        } else if ("sprint".equals(s)) {
            c.sprinting = on;
        } else if ("sneak".equals(s)) {
            c.sneaking = on;
        } else if ("water".equals(s)) {
            c.inWater = on;
        } else if ("lava".equals(s)) {
            c.inLava = on;
        } else if ("ladder".equals(s)) {
            c.onLadder = on;
        } else if ("riding".equals(s)) {
            c.field_70154_o = on ? new Entity(c.field_70170_p) : null;
        } else if ("flying".equals(s)) {
            c.field_71075_bZ.field_75100_b = on;
        } else if ("creative".equals(s)) {
            c.field_71075_bZ.field_75098_d = on;
        } else if ("sleeping".equals(s)) {
            c.sleeping = on;
        } else if ("dead".equals(s)) {
            c.field_70128_L = on;
            c.health = on ? 0 : 20;
        } else if ("walk".equals(s)) {
            if (on) walking.add(c);
            else walking.remove(c);
        } else if ("ground".equals(s) || "air".equals(s)) {
            c.setPosition(c.field_70165_t, GROUND + ("air".equals(s) ? 3 : 0), c.field_70161_v);
            c.field_70181_x = 0;
            c.field_70122_E = "ground".equals(s);
        } else if ("look".equals(s)) {
            c.field_70177_z = Float.parseFloat(w[1]);
            c.field_70125_A = Float.parseFloat(w[2]);
        } else if ("pos".equals(s)) {
            c.setPosition(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            c.field_70122_E = c.field_70163_u <= GROUND;
        } else if ("hold".equals(s)) {
            c.heldItem = "nothing".equals(w[1]) ? null : new ItemStack(new Item("sword".equals(w[1])));
        } else if ("swing".equals(s)) {
            c.swingItem();
        } else {
            print("Linha desconhecida: " + line);
        }
    }

    /** Completions: client commands first, as the chat does, then the server's. */
    private List<Object> complete(String line) {
        List<Object> out = new ArrayList<Object>();
        boolean word = !line.contains(" ");
        ClientCommandHandler cch = ClientCommandHandler.instance;
        if (client && (word || cch.has(line))) addAll(out, cch.complete(mc.field_71439_g, line));
        if (word || !client || !cch.has(line)) addAll(out, commands.complete(local == null ? console : local, line));
        return out;
    }

    private static void addAll(List<Object> out, Collection<?> items) {
        if (items != null) out.addAll(items);
    }

    // --- what the stand-ins call ---

    public static void print(String text) { game.printed.append(text).append('\n'); }

    /** Chat to a player: the local player's shows as is, another's with its name. */
    public static void chat(EntityPlayer to, IChatComponent message) {
        print((game.local != null && game.local.name.equals(to.name) ? "" : "[" + to.name + "] ") + message);
    }

    public static boolean isLocal(EntityPlayerMP player) { return player == game.local; }

    public static Collection<EntityPlayerMP> serverPlayers() { return game.players.values(); }
}
