package com.welnoza.eisenanimations.dash;

import com.welnoza.eisenanimations.EisenAnimationsMod;
import com.welnoza.eisenanimations.network.DashNetwork;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.common.config.Configuration;

/**
 * Server-side brain of the dash and double jump.
 *
 * Everything that decides anything lives here:
 *   - abilities enabled flags (also toggled live via /eisendash, persisted)
 *   - per-ability cooldown in milliseconds
 *   - chakra cost, checked and debited from the chakra value stored
 *     under PlayerPersisted
 *   - permission node, checked through Bukkit when present, ignored without it
 *
 * The client sends raw intents (key + direction); the server validates,
 * debits and broadcasts the animation.
 */
public final class DashServer
{
    /** One ability (dash or double jump). All fields are live-tunable. */
    static final class Ability
    {
        final String key;
        final String offKey;
        boolean enabled;
        /**
         * This is stored in milliseconds, converted from the configured seconds. For example, 2.0
         * s becomes 2000.0.
         */
        double cooldownMs;
        int chakraCost;       // debited per use
        /**
         * The player must hold at least max(chakraCost, chakraRequired), but only chakraCost is
         * debited.
         */
        int chakraRequired;   // minimum chakra the player must already have (no debit)
        String permission;
        /** Player UUID -> last use, epoch millis (server lifetime only). */
        final Map<UUID, Long> lastUse = new HashMap<>();

        Ability(String key, String offKey)
        {
            this.key = key;
            this.offKey = offKey;
        }
    }

    /**
     * This is null until init runs. enqueue drops any intents that arrive before then.
     */
    static DashServer instance;

    final Ability dash = new Ability("dash", "EisenDashOff");
    final Ability jump = new Ability("puloduplo", "EisenDoubleJumpOff");

    private final File configFile;
    private Configuration config;

    private String chakraTag;

    private float dashPower;
    private float dashLift;
    private boolean dashInAir;
    private boolean dashRiding;

    private float jumpPower;
    private float jumpForward;

    private String msgCooldown;
    private String msgChakra;
    private String msgPermission;
    private String msgDisabled;
    private String msgAir;

    /** Intents from the network thread, processed on the next server tick. */
    private final ConcurrentLinkedQueue<Object[]> queue = new ConcurrentLinkedQueue<>();
    /** (uuid, last feedback send) -> anti-spam for failure messages. */
    private final Map<UUID, Long> lastMessage = new HashMap<>();
    /**
     * Players who already spent the double jump since they last touched ground.
     * Client intents are never trusted on their own: a modified client could
     * send unlimited jump requests, every one of them debiting chakra.
     * Not persisted; cleared on logout.
     */
    private final Set<UUID> jumpedThisAir = new HashSet<>();

    private DashServer(File configDir)
    {
        this.configFile = new File(configDir, "eisenanimations-server.cfg");
    }

    public static void init(File configDir)
    {
        instance = new DashServer(configDir);
        // reload runs before the bus registration, so every setting is filled before the first
        // tick handler fires.
        instance.reload();
        FMLCommonHandler.instance().bus().register(instance);
    }

    /** Queues a client intent; handled on the next server tick. */
    public static void enqueue(EntityPlayerMP player, int action)
    {
        if (instance == null || player == null) return;
        // This is called from the network thread. The concurrent queue hands the work to the
        // server thread, where onServerTick unpacks index 0 as the player and index 1 as the boxed
        // action.
        instance.queue.add(new Object[] {player, action});
    }

    void reload()
    {
        // A new Configuration re-reads the file. Live toggles survive because setEnabled writes
        // them to that file.
        config = new Configuration(configFile);
        config.load();

        String cat = "geral";
        config.setCategoryComment(cat, "Comum ao dash e ao pulo duplo.");
        chakraTag = config.getString("chakraNbtKey", cat, "jrmcEnrgy",
                "Chave do chakra em PlayerPersisted (padrao do JRMCore/NCCore: jrmcEnrgy).");

        // Dash defaults are a 2 s cooldown and 50 chakra. Double jump defaults are no cooldown and
        // 20 chakra.
        readAbility(dash, "Dash nas 4 direcoes (tecla Alt / dois toques no WASD).", 2.0f, 50, "eisenanimations.dash");
        dashPower = config.getFloat("power", dash.key, 1.4f, 0.1f, 5.0f,
                "Forca horizontal do dash (blocos/tick no inicio). 1.4 com lift 0.2 ~ 6-7 blocos.");
        dashLift = config.getFloat("lift", dash.key, 0.2f, 0.0f, 2.0f,
                "Impulso para cima no dash (0 = rente ao chao).");
        dashInAir = config.getBoolean("allowInAir", dash.key, true,
                "Permite dash no ar.");
        dashRiding = config.getBoolean("allowWhileRiding", dash.key, false,
                "Permite dash montado.");

        readAbility(jump, "Pulo duplo: apertar pulo de novo no ar (uma vez por salto), com cambalhota.", 0.0f, 20, "eisenanimations.puloduplo");
        jumpPower = config.getFloat("forca", jump.key, 0.55f, 0.1f, 3.0f,
                "Velocidade para cima do segundo pulo (pulo normal do Minecraft = 0.42).");
        jumpForward = config.getFloat("impulsoFrente", jump.key, 0.25f, 0.0f, 3.0f,
                "Empurrao extra para frente se estiver andando para frente (0 = so para cima).");

        String msgCat = "mensagens";
        config.setCategoryComment(msgCat, "Mensagens no chat. & para cores. %s = segundos restantes / chakra necessario.");
        // Each message is later passed to String.format with a single %s argument.
        msgCooldown = color(config.getString("cooldown", msgCat, "&cHabilidade em recarga: %ss", ""));
        msgChakra = color(config.getString("semChakra", msgCat, "&cChakra insuficiente (precisa de %s).", ""));
        msgPermission = color(config.getString("semPermissao", msgCat, "&cVoce nao tem permissao para usar isso.", ""));
        msgDisabled = color(config.getString("desativado", msgCat, "&cEssa habilidade esta desativada no servidor.", ""));
        msgAir = color(config.getString("noAr", msgCat, "&cVoce precisa estar no chao para dar dash.", ""));

        // The file is written only when load added missing keys or defaults.
        if (config.hasChanged()) config.save();
    }

    private void readAbility(Ability a, String comment, float cooldown, int cost, String permission)
    {
        config.setCategoryComment(a.key, comment);
        a.enabled = config.getBoolean("enabled", a.key, true,
                "Liga/desliga para todo mundo (tambem: /eisendash " + a.key + " on|off).");
        // Accepts 0 to 3600 seconds, which is multiplied into milliseconds.
        a.cooldownMs = config.getFloat("cooldownSeconds", a.key, cooldown, 0f, 3600f,
                "Tempo entre usos, em segundos.") * 1000.0;
        a.chakraCost = config.getInt("chakraCost", a.key, cost, 0, Integer.MAX_VALUE,
                "Chakra gasto por uso (energia do JRMCore/NCCore). 0 = de graca.");
        a.chakraRequired = config.getInt("chakraRequired", a.key, 0, 0, Integer.MAX_VALUE,
                "Chakra minimo que o jogador precisa ter para usar (alem de ter o custo). 0 = so precisa do custo.");
        // The value is trimmed, so a whitespace-only permission counts as empty and skips the
        // permission check.
        a.permission = config.getString("permission", a.key, permission,
                "Permissao necessaria (Bukkit/LuckPerms/PEX no Thermos/Crucible). Vazio = todos podem.\n"
                + "Sem Bukkit no servidor, a permissao e ignorada e todos podem.").trim();
    }

    /** Persists a live toggle (/eisendash). */
    void setEnabled(Ability a, boolean on)
    {
        a.enabled = on;
        // The new value is written into the config too, so a later reload or restart keeps the
        // toggle.
        config.get(a.key, "enabled", true).set(on);
        config.save();
    }

    Ability ability(String name)
    {
        if (dash.key.equalsIgnoreCase(name)) return dash;
        if (jump.key.equalsIgnoreCase(name) || "pulo".equalsIgnoreCase(name)) return jump;
        return null;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event)
    {
        // Only the START phase is handled, so the queue is drained once per server tick.
        if (event.phase != TickEvent.Phase.START) return;
        Object[] req;
        while ((req = queue.poll()) != null)
        {
            // Each request has its own catch, so one failure does not drop the rest of the queue.
            try
            {
                EntityPlayerMP player = (EntityPlayerMP) req[0];
                int action = (Integer) req[1];
                // action 4 is the double jump, anything else a dash direction
                if (action == DashNetwork.JUMP) handleJump(player);
                else handleDash(player, action);
            }
            catch (Throwable t)
            {
                EisenAnimationsMod.LOG.error("Ability request failed", t);
            }
        }
    }

    /** Frees the in-air jump as soon as the player touches anything. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        // Runs at END, on the server side only. The isEmpty check skips the work when nobody is
        // mid-air.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;
        if (jumpedThisAir.isEmpty()) return;
        EntityPlayer p = event.player;
        if (p.field_70122_E || p.func_70090_H() || p.field_70154_o != null || p.func_70617_f_())
            jumpedThisAir.remove(p.func_110124_au());
    }

    private void handleDash(EntityPlayerMP player, int direction)
    {
        if (!usable(player, dash)) return;
        // Riding is refused silently, with no chat message.
        if (player.field_70154_o != null && !dashRiding) return;
        if (!player.field_70122_E && !dashInAir && !player.field_71075_bZ.field_75100_b)
        {
            tell(player, msgAir);
            return;
        }
        // Payment comes last, so a request that fails an earlier check neither spends chakra nor
        // starts the cooldown.
        if (!pay(player, dash)) return;

        // Fall distance is reset so the dash does not add to fall damage.
        player.field_70143_R = 0f;
        DashNetwork.CHANNEL.sendTo(new DashNetwork.DashGo(direction, dashPower, dashLift), player);
        broadcast(player, direction);
    }

    private void handleJump(EntityPlayerMP player)
    {
        // A double jump needs a true airborne state. Any of these conditions refuses it silently.
        if (player.field_70122_E || player.func_70090_H() || player.func_70058_J()
                || player.func_70617_f_() || player.field_70154_o != null
                || player.field_71075_bZ.field_75100_b) return; // double jump means in the air
        // This is checked before usable and pay, so repeated requests in one air time cost nothing
        // and produce no message.
        if (jumpedThisAir.contains(player.func_110124_au())) return; // server-enforced: one per air time
        if (!usable(player, jump)) return;
        if (!pay(player, jump)) return;

        // The player is marked only after payment succeeds. onPlayerTick clears the mark on
        // landing.
        jumpedThisAir.add(player.func_110124_au());
        player.field_70143_R = 0f; // the airborne time already counted as fall
        DashNetwork.CHANNEL.sendTo(new DashNetwork.DashGo(DashNetwork.JUMP, jumpPower, jumpForward), player);
        broadcast(player, DashNetwork.JUMP);
    }

    /** Enabled, off per player, right permission. No cost, no cooldown yet. */
    private boolean usable(EntityPlayerMP player, Ability a)
    {
        // Dead or disconnected players are refused without a message.
        if (player.field_70128_L || player.func_110143_aJ() <= 0 || player.field_71135_a == null) return false;
        // A player who opted out is refused silently.
        if (isTurnedOff(player, a)) return false;
        if (!a.enabled)
        {
            tell(player, msgDisabled);
            return false;
        }
        if (!a.permission.isEmpty() && !BukkitPermissions.has(player, a.permission))
        {
            tell(player, msgPermission);
            return false;
        }
        return true;
    }

    /** Cooldown + chakra for a use that is about to happen; debits chakra if authorized. */
    private boolean pay(EntityPlayerMP player, Ability a)
    {
        UUID id = player.func_110124_au();
        long now = System.currentTimeMillis();
        Long last = a.lastUse.get(id);
        if (last != null && now - last < a.cooldownMs)
        {
            // Shows the remaining time. For example, with a 2000 ms cooldown used 500 ms ago,
            // "1.5" is shown.
            tell(player, String.format(msgCooldown, String.format("%.1f", (a.cooldownMs - (now - last)) / 1000.0)));
            return false;
        }

        // The capabilities flag, or a zero cost and zero requirement, skips every chakra check and
        // debit.
        boolean free = player.field_71075_bZ.field_75098_d || (a.chakraCost <= 0 && a.chakraRequired <= 0);
        NBTTagCompound data = null;
        if (!free)
        {
            data = player.getEntityData().func_74775_l("PlayerPersisted");
            if (!data.func_74764_b(chakraTag))
            {
                // No chakra system on this server/player: feature stays usable.
                free = true;
            }
            else if (data.func_74762_e(chakraTag) < Math.max(a.chakraCost, a.chakraRequired))
            {
                tell(player, String.format(msgChakra, String.valueOf(Math.max(a.chakraCost, a.chakraRequired))));
                return false;
            }
        }

        // Because the check above passed, the balance is at least chakraCost, so it never goes
        // below zero here.
        if (!free && a.chakraCost > 0)
            data.func_74768_a(chakraTag, data.func_74762_e(chakraTag) - a.chakraCost);

        // The cooldown starts only on a successful use. This map is not cleared on logout.
        a.lastUse.put(id, now);
        return true;
    }

    /** Sends the animation to the players within 64 blocks. */
    private static void broadcast(EntityPlayerMP player, int action)
    {
        // Only players in the same dimension within a radius of 64 receive the animation.
        DashNetwork.CHANNEL.sendToAllAround(new DashNetwork.DashAnim(player.func_145782_y(), action),
                new NetworkRegistry.TargetPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 64));
    }

    /** Anti-spam: at most one failure message per second per player. */
    private void tell(EntityPlayerMP player, String text)
    {
        if (text == null || text.isEmpty()) return;
        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.func_110124_au());
        // One timestamp covers all message kinds, so a different failure within the same second is
        // also suppressed.
        if (last != null && now - last < 1000) return;
        lastMessage.put(player.func_110124_au(), now);
        player.func_145747_a(new ChatComponentText(text));
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        lastMessage.remove(event.player.func_110124_au());
        jumpedThisAir.remove(event.player.func_110124_au());
    }

    // Per-player opt-out, stored in PlayerPersisted so it survives logout.
    static boolean isTurnedOff(EntityPlayer player, Ability a)
    {
        // A missing key reads as false, so every ability starts switched on for each player.
        return player.getEntityData().func_74775_l("PlayerPersisted").func_74767_n(a.offKey);
    }

    static void setTurnedOff(EntityPlayer player, Ability a, boolean off)
    {
        NBTTagCompound root = player.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
        if (off) persisted.func_74757_a(a.offKey, true);
        else persisted.func_82580_o(a.offKey);
        // The compound is stored back because the getter may return a new compound that is not yet
        // attached to the root.
        root.func_74782_a("PlayerPersisted", persisted);
    }

    /** Turns '&' color codes into section signs. */
    private static String color(String s)
    {
        return s.replace('&', '\u00A7');
    }

}
