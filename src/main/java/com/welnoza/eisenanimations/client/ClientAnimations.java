package com.welnoza.eisenanimations.client;

import com.welnoza.eisenanimations.EisenAnimationsMod;
import com.welnoza.eisenanimations.network.DashNetwork;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

import org.lwjgl.input.Keyboard;

public final class ClientAnimations {

    /** Arquivos .json, recursos embutidos e o leia-me sao lidos/gravados como UTF-8. */
    private static final Charset UTF8 =
            Charset.forName("UTF-8");

    static ClientAnimations instance;

    private final File configFile;
    private final File animDir;

    /** nome -> animacao (embutidas + .json de config/eisenanimations). */
    private final Map<String, Animation> animations =
            new TreeMap<String, Animation>(String.CASE_INSENSITIVE_ORDER);
    /** regras em ordem de prioridade; a primeira que bater vale. */
    private final List<Rule> rules = new ArrayList<Rule>();
    /** estado de animacao por jogador visivel. */
    private final Map<EntityPlayer, PlayerAnimState> states =
            new WeakHashMap<EntityPlayer, PlayerAnimState>();
    /** animacoes de reproducao unica pendentes ou tocando, por jogador. */
    private final Map<EntityPlayer, OneShot> oneShots =
            new WeakHashMap<EntityPlayer, OneShot>();

    /** Animacoes tocadas no dash, por direcao (indice: 0 frente, 1 tras, 2 esq, 3 dir, 4 pulo).
     *  Vazio = nenhuma. */
    private final String[] dashAnimations = new String[5];
    private Configuration config;
    boolean doubleJump = true;
    /** Dash com dois toques na direcao (W W, S S, A A, D D) - so no cliente. */
    boolean doubleTap = true;
    int doubleTapWindowMs = 250;
    /** Permite o "W W" (mesma tecla duas vezes = sprint do MC). Falso = so A A, S S, D D. */
    private boolean doubleTapForward = true;

    /** Se o dash com duplo toque vale para esta direcao (0 = frente "W W"). */
    boolean doubleTapAllowed(int direction) {
        // Only forward (0) depends on doubleTapForward; every other direction is always allowed.
        return direction != DashNetwork.FORWARD || doubleTapForward;
    }

    /** Regras de fabrica. */
    static final String[] DEFAULT_RULES = {
            // DBC: carregando ki (efeito de status 4 do JRMCore). Fica no topo para vencer o sprint.
            "charge=carregar_chakra",
            // Correr (sprint do minecraft) e a animacao "run".
            "sprint=run"
    };
    static final String[] DEFAULT_COMBO = {
            "taijutsu_palma", "taijutsu_chute_alto", "taijutsu_konoha_senpu", "taijutsu_chute_machado"
    };
    private static final String[] OLD_COMBO = {
            "golpe_jab", "golpe_cruzado", "golpe_joelhada", "golpe_chute_giratorio"
    };
    private static final int CONFIG_VERSION = 2;

    /**
     * Atualiza configs criadas por versoes anteriores.
     * Retorna o array de regras (renovado se houve mudanca), ou null se nao precisou mexer.
     */
    private String[] migrate(Configuration c, String[] rules) {
        String cat = Configuration.CATEGORY_GENERAL;
        Property version = c.get(cat, "configVersion", 0,
                "Versao do formato deste arquivo (nao mexa).");
        // Files already at version 2 or later are left alone. The bumped version only reaches disk
        // through the save in reload(), which runs because the config has changed.
        if (version.getInt() >= CONFIG_VERSION) return null;
        version.set(CONFIG_VERSION);

        String[] result = null;

        // v2: a regra charge (carregar chakra, efeitos DBC) entra automatica se nao houver.
        boolean hasCharge = false;
        for (String r : rules) {
            // Any line whose trimmed text starts with "charge" counts, including lines like
            // "charge+sprint=x", so the default rule is not added again.
            if (r.trim().toLowerCase().startsWith("charge")) { hasCharge = true; break; }
        }
        if (!hasCharge) {
            // The charge rule is put first because the first matching rule wins. For example,
            // ["sprint=run"] becomes ["charge=carregar_chakra", "sprint=run"], so charging beats
            // sprinting.
            result = new String[rules.length + 1];
            result[0] = DEFAULT_RULES[0];
            System.arraycopy(rules, 0, result, 1, rules.length);
            c.get(cat, "rules", DEFAULT_RULES).set(result);
        }

        // v2: combo novo de Taijutsu no lugar do boxe antigo.
        if (Arrays.equals(combo.animations, OLD_COMBO)) {
            combo.animations = DEFAULT_COMBO.clone();
            c.get("combo", "animacoes", DEFAULT_COMBO).set(combo.animations);
        }
        return result;
    }

    void setDoubleTap(boolean on) {
        doubleTap = on;
        if (config != null) {
            // Each setter saves the file right away, so the change survives a later reload.
            config.get("dash", "duploToque", true).set(on);
            config.save();
        }
    }

    void setDoubleJump(boolean on) {
        doubleJump = on;
        if (config != null) {
            config.get("puloduplo", "ativo", true).set(on);
            config.save();
        }
    }

    /** Combo de golpes tocado no cliente a cada soco. */
    final Combo combo = new Combo();

    void setCombo(boolean on) {
        combo.enabled = on;
        if (config != null) {
            config.get("combo", "ativo", true).set(on);
            config.save();
        }
    }

    private boolean enabled = true;
    private boolean animateSelf = true;
    private boolean animateOthers = true;
    /** Distancia maxima (ao quadrado) para animar outros jogadores; vem de {@code maxDistance}, em blocos. */
    private double maxDistanceSq = 64.0 * 64.0;
    /** Animacao forcada no proprio jogador (/eisenanim play). */
    String forcedSelf;

    private ClientAnimations(File configDir) {
        this.configFile = new File(configDir, "eisenanimations.cfg");
        this.animDir = new File(configDir, "eisenanimations");
    }

    public static void init(File configDir) {
        instance = new ClientAnimations(configDir);
        instance.reload();
        MinecraftForge.EVENT_BUS.register(instance);
        FMLCommonHandler.instance().bus().register(instance);
        ClientCommandHandler.instance.func_71560_a(new AnimCommand());
    }

    /** Recarrega config/eisenanimations.cfg e os .json. Devolve a lista de problemas. */
    List<String> reload() {
        List<String> problems = new ArrayList<String>();
        Configuration c = new Configuration(configFile);
        c.load();

        String cat = Configuration.CATEGORY_GENERAL;
        enabled          = c.getBoolean("enabled", cat, true,
                "Liga/desliga todas as animacoes.");
        animateSelf      = c.getBoolean("animateSelf", cat, true,
                "Anima o seu proprio personagem (terceira pessoa / inventario).");
        animateOthers    = c.getBoolean("animateOthers", cat, true,
                "Anima os outros jogadores.");
        int dist         = c.getInt("maxDistance", cat, 64, 4, 512,
                "Distancia maxima (blocos) para animar outros jogadores.");
        // maxDistance is clamped to 4..512 by getInt, so the square ranges from 16 to 262144.
        maxDistanceSq    = (double) dist * dist;
        String[] ruleLines = c.getStringList("rules", cat, DEFAULT_RULES,
                "Regras gatilho=animacao, da primeira para a ultima; a primeira que bater vale.\n"
              + "A animacao e o nome do arquivo .json em config/eisenanimations/ (sem .json).\n"
              + "Gatilhos: sprint, sneak, swim, ride, walk, idle, air, attack, always, self, other,\n"
              + "  charge (DBC carregando ki, visivel para todos), dbc:<n> (efeito de status n do JRMCore),\n"
              + "  key:<tecla> (tecla segurada, ex.: key:C -- so anima VOCE, os outros nao veem suas teclas).\n"
              + "Combine com + e negue com !, ex.: sprint+!ride=run  sneak+walk=agachado\n"
              + "Ponha as regras mais especificas primeiro (ex.: charge antes de sprint).");

        // dash: uma animacao por direcao. So muda o efeito visual desta maquina.
        String dashCat = "dash";
        c.setCategoryComment(dashCat,
                "Animacoes tocadas no dash (a tecla fica em Opcoes > Controles > EisenAnimations).\n"
              + "Cooldown, chakra e permissao ficam no servidor: config/eisenanimations-server.cfg");
        String[] dirNames = {"Frente", "Tras", "Esquerda", "Direita"};
        String[] dirDefaults = {"dashfrente", "dashtras", "dashesq", "dashdir"};
        // Indices 0..3 are dash directions. Index 4 (double jump) is filled below. After reload no
        // entry is null, which the isEmpty() check further down depends on.
        for (int i = 0; i < 4; i++) {
            dashAnimations[i] = c.getString("animacao" + dirNames[i], dashCat, dirDefaults[i],
                    "Animacao do dash para " + dirNames[i].toLowerCase() + " (vazio = nenhuma).").trim();
        }
        doubleTap = c.getBoolean("duploToque", dashCat, true,
                "Dash com dois toques na direcao (W W, S S, A A, D D). Tambem: /eisenanim duplotoque on|off");
        doubleTapWindowMs = c.getInt("duploToqueJanelaMs", dashCat, 250, 100, 1000,
                "Tempo maximo entre os dois toques, em milissegundos.");
        doubleTapForward = c.getBoolean("duploToqueFrente", dashCat, true,
                "Inclui W W. Atencao: W W tambem e o sprint do Minecraft, entao o dash para frente ja sai correndo.");

        String comboCat = "combo";
        c.setCategoryComment(comboCat,
                "Combo de golpes: cada soco (clique esquerdo) toca o proximo golpe da lista.\n"
              + "Roda so no cliente: todo mundo ve o braco dos outros balancar, entao cada "
              + "cliente toca o combo sozinho.");
        combo.enabled     = c.getBoolean("ativo", comboCat, true,
                "Liga/desliga o combo. Tambem: /eisenanim combo on|off");
        combo.animations  = c.getStringList("animacoes", comboCat, DEFAULT_COMBO,
                "Golpes em ordem. Outras opcoes embutidas: golpe_jab, golpe_cruzado, golpe_joelhada,\n"
              + "golpe_chute_giratorio (boxe) ou amn-base1, amn-base2 (combo antigo do script).");
        combo.resetTicks  = c.getInt("tempoResetTicks", comboCat, 20, 2, 200,
                "Sem socar por esse tempo (ticks, 20 = 1s), o combo volta para o primeiro golpe.");
        combo.swordAnimations = c.getStringList("animacoesEspada", comboCat,
                new String[]{"espada_diagonal", "espada_subida", "espada_horizontal", "espada_vertical"},
                "Golpes com espada nas duas maos (qualquer item desenhado em pe na mao: espadas, tambem de mods).\n"
              + "Lista vazia = sem combo de espada.");
        combo.emptyHandOnly = c.getBoolean("somenteMaoVazia", comboCat, true,
                "Combo de socos so com a mao vazia (como o script). false = tambem segurando outros itens.");
        combo.skipMining    = c.getBoolean("ignorarMineracao", comboCat, true,
                "Nao toca o combo quando o jogador esta socando um bloco (minerando com a mao).");

        String jumpCat = "puloduplo";
        c.setCategoryComment(jumpCat,
                "Pulo duplo: aperte pulo de novo no ar. Cooldown, chakra e permissao ficam no servidor.");
        doubleJump = c.getBoolean("ativo", jumpCat, true,
                "Liga/desliga o pulo duplo para voce. Tambem: /eisenanim puloduplo on|off");
        dashAnimations[DashNetwork.JUMP] = c.getString("animacao", jumpCat, "pulo_duplo",
                "Animacao do segundo pulo (vazio = nenhuma).").trim();

        // Atualiza configs de versoes anteriores (regra charge, combo novo).
        String[] migratedRules = migrate(c, ruleLines);
        if (migratedRules != null) ruleLines = migratedRules;

        // The config is assigned only after loading and migration, so the setters save to this
        // file. Before the first reload, config is null and setters only change fields.
        config = c;
        // Writes the file only when defaults were added or migration changed something.
        if (c.hasChanged()) c.save();

        // --- regras ---
        rules.clear();
        for (String line : ruleLines) {
            try {
                Rule r = Rule.parse(line);
                if (r != null) rules.add(r);
            } catch (IllegalArgumentException e) {
                problems.add("regra '" + line + "': " + e.getMessage());
            }
        }

        // --- animacoes ---
        animations.clear();
        loadBuiltIn(problems);
        // The readme is written only when the folder is created right now, not on every reload.
        if (!animDir.isDirectory() && animDir.mkdirs()) writeReadme();
        File[] files = animDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.isFile() || !f.getName().toLowerCase().endsWith(".json")) continue;
                // Removes the 5 characters of ".json"; the suffix test above ignores case.
                String base = f.getName().substring(0, f.getName().length() - 5);
                try {
                    String text = new String(Files.readAllBytes(f.toPath()), UTF8);
                    animations.put(base, Animation.fromSnbt(base, text));
                } catch (Exception e) {
                    problems.add(f.getName() + ": " + e.getMessage());
                }
            }
        }
        // Regras, dash/pulo e combo apontando para animacoes que nao existem.
        for (Rule r : rules) {
            if (!animations.containsKey(r.animation)) {
                problems.add("regra usa '" + r.animation + "', mas nao existe " + r.animation + ".json");
            }
        }
        for (String name : dashAnimations) {
            if (!name.isEmpty() && !animations.containsKey(name)) {
                problems.add("dash/pulo usa '" + name + "', mas nao existe " + name + ".json");
            }
        }
        List<String> comboNames = new ArrayList<String>();
        Collections.addAll(comboNames, combo.animations);
        Collections.addAll(comboNames, combo.swordAnimations);
        for (String name : comboNames) {
            String n = name.trim();
            if (!n.isEmpty() && !animations.containsKey(n)) {
                problems.add("combo usa '" + n + "', mas nao existe " + n + ".json");
            }
        }

        // Old per-player states and pending one-shots may point to Animation objects that were
        // just dropped, so they are cleared along with the render hooks.
        combo.clear();
        states.clear();
        oneShots.clear();
        PartMap.clear();
        AnimHooks.renderingEntity = null;
        AnimHooks.renderingState = null;

        for (String p : problems) EisenAnimationsMod.LOG.warn(p);
        EisenAnimationsMod.LOG.info("{} animacao(oes), {} regra(s) carregadas",
                animations.size(), rules.size());
        return problems;
    }

    private void writeReadme() {
        File readme = new File(animDir, "LEIA-ME.txt");
        try {
            // Any IOException is ignored; the readme is optional.
            Writer w = new OutputStreamWriter(new FileOutputStream(readme), UTF8);
            try {
                w.write("Coloque aqui os .json de animacao do CustomNPC+ (pasta do servidor:\n"
                        + "<mundo>/customnpcs/animations/). O nome do arquivo (sem .json) e o nome usado\n"
                        + "nas regras de config/eisenanimations.cfg.\n"
                        + "Depois de trocar arquivos, use /eisenanim reload no jogo.\n");
            } finally { w.close(); }
        } catch (IOException ignored) {}
    }

    /** Animacoes embutidas no jar (assets/eisenanimations/defaults/). */
    private void loadBuiltIn(List<String> problems) {
        String base = "/assets/eisenanimations/defaults/";
        String index = readResource(base + "index.txt");
        // Without index.txt there are no built-in animations and nothing is reported.
        if (index == null) return;
        // Splits on LF or CRLF. Blank lines are skipped, and a name whose .json resource is
        // missing is skipped without a warning.
        for (String line : index.split("\r?\n")) {
            String name = line.trim();
            if (name.isEmpty()) continue;
            String text = readResource(base + name + ".json");
            if (text == null) continue;
            try {
                animations.put(name, Animation.fromSnbt(name, text));
            } catch (Exception e) {
                problems.add("(embutida) " + name + ".json: " + e.getMessage());
            }
        }
    }

    private static String readResource(String path) {
        InputStream in = ClientAnimations.class.getResourceAsStream(path);
        if (in == null) return null;
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return new String(out.toByteArray(), UTF8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure is treated the same as a missing resource: null.
            return null;
        }
    }

    // --- reproducao unica do dash / pulo duplo / combo ---

    /** Toca a animacao uma vez no jogador (ate acabar) e volta ao que tocava. */
    void playOnce(EntityPlayer player, String name) {
        // A null or empty name, an unknown animation, or animations turned off all make this a
        // no-op.
        Animation anim = name == null || name.isEmpty() ? null : animations.get(name);
        if (anim == null || !enabled) return;
        // Replaces any one-shot already pending or playing for this player, so the new one starts
        // from its first frame.
        oneShots.put(player, new OneShot(anim));
    }

    /** Animacao configurada para a direcao ("" se nenhuma, null se a direcao e invalida). */
    String dashAnimation(int direction) {
        // Valid directions are 0..4, where 4 is the double jump. Anything else gives null, which
        // is different from "" (none configured).
        return direction >= 0 && direction < dashAnimations.length
                ? dashAnimations[direction] : null;
    }

    private static final class OneShot {
        final Animation animation;
        boolean started;
        OneShot(Animation animation) { this.animation = animation; }
    }

    Map<String, Animation> animations() { return Collections.unmodifiableMap(animations); }
    List<Rule> rules() { return Collections.unmodifiableList(rules); }

    // --- tick: decide a animacao do jogador ---

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // With no world or no player, per-player states are dropped; one-shots live in a weak map.
        if (mc.field_71441_e == null || mc.field_71439_g == null) {
            if (!states.isEmpty()) states.clear();   // ex.: voltou ao menu
            return;
        }
        if (mc.func_147113_T()) return;

        for (Object o : mc.field_71441_e.field_73010_i) {
            EntityPlayer player = (EntityPlayer) o;
            // Combo de golpes: se houve soco neste tick, toca o proximo golpe.
            String hit = enabled ? combo.onTick(player) : null;
            // A combo hit plays only if animating this player is allowed: animateSelf for the
            // local player, animateOthers for everyone else.
            if (hit != null && (player == mc.field_71439_g ? animateSelf : animateOthers)) {
                playOnce(player, hit);   // toca uma vez a partir do inicio e volta ao normal
            }
            // Animacao de reproducao unica: prende o jogador na animacao ate ela acabar
            // ou ser trocada. Enquanto isso as regras nao sao avaliadas.
            OneShot once = oneShots.get(player);
            PlayerAnimState state = states.get(player);
            // A one-shot starts on its first tick. It is released once the state is playing a
            // different animation or has stopped. It is also dropped after it ends, so rule choice
            // can resume on that same tick.
            if (once != null) {
                if (state == null) { state = new PlayerAnimState(); states.put(player, state); }
                if (!once.started) {
                    state.start(once.animation);
                    once.started = true;
                } else if (state.animation != once.animation || !state.isPlaying()) {
                    // Setting once to null makes the block below pick a rule animation in this
                    // same tick, with no idle tick in between.
                    oneShots.remove(player); once = null;   // terminou a de uma vez: libera
                }
            }
            if (once == null) {
                Animation wanted = enabled ? choose(mc, player) : null;
                if (state == null) {
                    // Players who have never had an animation get no state object; continue also
                    // skips tick() for them.
                    if (wanted == null) continue;   // nunca animado: estado so quando precisa
                    state = new PlayerAnimState();
                    states.put(player, state);
                }
                // Compares by identity, so a rule that keeps matching does not restart its
                // animation every tick. If wanted is null, start(null) is passed.
                if (state.animation != wanted) state.start(wanted);
            }
            // state is non-null here: either the one-shot branch created it, or the null branch
            // created it or continued.
            state.tick();
            // O tempo da animacao avanca em onRenderPre, a cada frame.
        }
    }

    private Animation choose(Minecraft mc, EntityPlayer player) {
        boolean self = player == mc.field_71439_g;
        if (self) {
            if (!animateSelf) return null;
            // Teste do /eisenanim play.
            if (forcedSelf != null) return animations.get(forcedSelf);
        } else {
            if (!animateOthers) return null;
            // Squared distance is compared with maxDistanceSq, e.g. 64 blocks gives 4096, so no
            // square root is needed.
            if (player.func_70068_e(mc.field_71439_g) > maxDistanceSq) return null;
        }
        if (player.func_70608_bn() || player.field_70128_L) return null;

        double dx = player.field_70165_t - player.field_70169_q;
        double dz = player.field_70161_v - player.field_70166_s;
        // The threshold is squared horizontal movement since the last tick: 1.0e-4 means about
        // 0.01 blocks per tick. Vertical motion is ignored.
        boolean moving = dx * dx + dz * dz > 1.0e-4;

        // Primeira regra que bater; a animacao dela so toca se as flags do .json permitirem.
        for (Rule rule : rules) {
            if (rule.matches(player, self, moving)) {
                Animation anim = animations.get(rule.animation);
                // A rule whose animation is missing is skipped, so a later rule can still match.
                if (anim == null) continue;   // problema ja avisado no reload
                // Only the first matching rule counts. If its .json flags forbid playing now, the
                // result is null and later rules are not tried.
                return allowed(anim, player, moving) ? anim : null;
            }
        }
        return null;
    }

    /** Quando a animacao do gatilho pode tocar, conforme as flags do .json. */
    private static boolean allowed(Animation anim, EntityPlayer player, boolean moving) {
        // "quando atacar": ultimo ataque ha menos de 20 ticks (1s). Ignora as flags de movimento.
        if (anim.whileAttacking && player.field_70173_aa - player.func_142013_aG() < 20) {
            return true;
        }
        // An animation with none of the three flags set never plays.
        if (anim.whileMoving && moving) return true;
        return anim.whileStanding && !moving;
    }

    // --- render: aplica a pose do JSON enquanto o corpo do jogador e desenhado ---
    // O Pre roda por ultimo (LOWEST) e o Post primeiro (HIGHEST), para a pose envolver
    // o que os outros ouvintes fazem no mesmo evento.

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderPre(RenderLivingEvent.Pre event) {
        // Non-players and players without a playing state are left untouched, and no hook is set
        // for them.
        if (!(event.entity instanceof EntityPlayer)) return;
        PlayerAnimState state = states.get(event.entity);
        if (state == null || !state.isPlaying()) return;
        // O tempo avanca aqui, a cada frame, para o movimento ficar suave.
        state.advance();
        AnimHooks.renderingEntity = event.entity;
        AnimHooks.renderingState = state;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRenderPost(RenderLivingEvent.Post event) {
        // Restores only the entity that Pre marked; Post events for other entities do nothing.
        if (AnimHooks.renderingEntity != event.entity) return;
        PlayerAnimState state = AnimHooks.renderingState;
        // The hooks are cleared before restore() so nothing later sees a stale pose.
        AnimHooks.renderingEntity = null;
        AnimHooks.renderingState = null;
        if (state != null) state.restore();
    }

    // --- regras ---

    static final class Rule {
        final String text;
        final String animation;
        private final String[] triggers;
        private final boolean[] negated;

        private Rule(String text, String animation, String[] triggers, boolean[] negated) {
            this.text = text;
            this.animation = animation;
            this.triggers = triggers;
            this.negated = negated;
        }

        /** Gatilhos sem parametro. */
        private static final Set<String> KNOWN = new HashSet<String>();
        static {
            for (String t : new String[]{
                    "sprint", "sneak", "swim", "ride", "walk", "idle",
                    "air", "attack", "always", "self", "other"}) {
                KNOWN.add(t);
            }
        }

        /**
         * Aceita "gatilho=animacao"; gatilhos separados por + (todos obrigatorios), ! nega.
         * Linhas vazias ou comecando com # sao ignoradas (null).
         */
        static Rule parse(String line) {
            String s = line.trim();
            // Returning null makes reload() skip the line without reporting a problem.
            if (s.isEmpty() || s.startsWith("#")) return null;
            int eq = s.indexOf('=');
            // eq <= 0 covers a missing '=' (-1) and an empty trigger side. Because s is trimmed,
            // "x=" and "x=   " both end in '=' and are rejected here.
            if (eq <= 0 || eq == s.length() - 1) {
                throw new IllegalArgumentException("use gatilho=animacao");
            }
            String anim = s.substring(eq + 1).trim();
            // '+' is escaped because split takes a regex; limit -1 keeps trailing empty parts.
            // Empty parts such as "a++b" or "a+" fail as unknown triggers.
            String[] parts = s.substring(0, eq).split("\\+", -1);
            String[] triggers = new String[parts.length];
            boolean[] neg = new boolean[parts.length];
            for (int i = 0; i < parts.length; i++) {
                String t = parts[i].trim().toLowerCase();
                if (t.startsWith("!")) {
                    neg[i] = true;
                    t = t.substring(1).trim();
                }
                // "charge" becomes dbc:4 here so it goes through the same range check and test
                // path as any dbc:<n>.
                if ("charge".equals(t)) t = "dbc:" + DbcBridge.CHARGING_KI;   // carregar ki (JRMCore)
                if (t.startsWith("dbc:")) {
                    // Efeito de status do DBC: dbc:0..63. 4 = carregando ki.
                    int idx = parseInt(t.substring(4));
                    // Status indices are limited to 0..63.
                    if (idx < 0 || idx > 63) {
                        throw new IllegalArgumentException("use dbc:<numero do efeito>, ex.: dbc:4");
                    }
                    // Rewrites the index in canonical form, e.g. "dbc: 04" becomes "dbc:4". test()
                    // then calls Integer.parseInt on it without trimming and cannot throw.
                    t = "dbc:" + idx;
                } else if (t.startsWith("key:")) {
                    // Tecla segurada - so no cliente (key:C). Resolve o nome para o indice
                    // do LWJGL uma vez.
                    int key = Keyboard.getKeyIndex(t.substring(4).trim().toUpperCase());
                    // getKeyIndex gives KEY_NONE for names LWJGL does not know.
                    if (key == Keyboard.KEY_NONE) {
                        throw new IllegalArgumentException(
                                "tecla desconhecida '" + t.substring(4) + "' (nomes do LWJGL: C, V, LSHIFT, LMENU...)");
                    }
                    // Stores the LWJGL key index, not the name, so test() does no name lookup each
                    // tick.
                    t = "key:" + key;
                } else if (!KNOWN.contains(t)) {
                    throw new IllegalArgumentException("gatilho desconhecido '" + t + "'");
                }
                triggers[i] = t;
            }
            return new Rule(s, anim, triggers, neg);
        }

        boolean matches(EntityPlayer p, boolean self, boolean moving) {
            for (int i = 0; i < triggers.length; i++) {
                // A trigger fails when its result equals its negation flag: a plain trigger that
                // tests false, or a negated one that tests true, rejects the whole rule.
                if (test(triggers[i], p, self, moving) == negated[i]) return false;
            }
            return true;
        }

        private static int parseInt(String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // -1 is outside 0..63, so a non-numeric index ends up as the "use dbc:<numero>"
                // error.
                return -1;   // rejeitado pela validacao de intervalo em parse()
            }
        }

        private static boolean test(String t, EntityPlayer p, boolean self, boolean moving) {
            if (t.startsWith("dbc:")) {
                return DbcBridge.hasStatus(p, Integer.parseInt(t.substring(4)));
            }
            if (t.startsWith("key:")) {
                // Segurada agora, sem tela aberta. So vale para o proprio jogador:
                // nao ha como ler o teclado de outro.
                return self && Minecraft.func_71410_x().field_71462_r == null
                        && Keyboard.isKeyDown(Integer.parseInt(t.substring(4)));
            }
            if ("sprint".equals(t)) return p.func_70051_ag();
            if ("sneak".equals(t))  return p.func_70093_af();
            if ("swim".equals(t))   return p.func_70090_H();
            if ("ride".equals(t))   return p.field_70154_o != null;
            if ("walk".equals(t))   return moving;
            if ("idle".equals(t))   return !moving;
            // "air" means off the ground and also not in water and not riding, so it does not
            // overlap swim or ride.
            if ("air".equals(t))    return !p.field_70122_E && !p.func_70090_H() && p.field_70154_o == null;
            if ("attack".equals(t)) return p.field_82175_bq;
            if ("self".equals(t))   return self;
            if ("other".equals(t))  return !self;
            // "always" ends up here and is true. Other unknown names cannot get here because
            // parse() rejects them.
            return true;
        }
    }
}
