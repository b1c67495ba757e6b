// Stand-in for FML (Forge 1.7.10): a packet channel, delivered in process by the host.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

public class SimpleNetworkWrapper {
    /** Set by the host: the connection whose client sends to the server now. */
    public static NetHandlerPlayServer sender;

    public final String name;
    private final Map<Class<?>, IMessageHandler> handlers = new HashMap<Class<?>, IMessageHandler>();
    private final Map<Class<?>, Side> sides = new HashMap<Class<?>, Side>();

    public SimpleNetworkWrapper(String name) { this.name = name; }

    /**
     * The discriminator is ignored, and a message class keeps one handler and side, so registering
     * it for both sides keeps only the last; FML uses the discriminator and allows both.
     */
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        try {
            handlers.put(message, handler.newInstance());
            sides.put(message, side);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void sendToServer(IMessage message) { deliver(message, Side.SERVER, sender); }

    /** To the player's client: handled here for the local player, printed for a client elsewhere. */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (Main.isLocal(player)) {
            deliver(message, Side.CLIENT, null);
        } else {
            Main.print("[" + name + " -> " + player.func_70005_c_() + "] " + describe(copy(message)));
        }
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP p : new ArrayList<EntityPlayerMP>(Main.serverPlayers())) {
            double dx = p.field_70165_t - point.x, dy = p.field_70163_u - point.y, dz = p.field_70161_v - point.z;
            if (p.field_71093_bK == point.dimension && dx * dx + dy * dy + dz * dz < point.range * point.range) {
                sendTo(message, p);
            }
        }
    }

    private void deliver(IMessage message, Side side, NetHandlerPlayServer from) {
        if (sides.get(message.getClass()) != side) return;
        // The handler's reply is dropped here; FML sends a non-null reply back to the sender.
        handlers.get(message.getClass()).onMessage(copy(message), new MessageContext(from));
    }

    /** What the other side reads: the message written to bytes and read into a new instance. */
    private static IMessage copy(IMessage message) {
        try {
            ByteBuf buf = Unpooled.buffer();
            message.toBytes(buf);
            IMessage copy = message.getClass().newInstance();
            copy.fromBytes(buf);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String describe(IMessage message) {
        StringBuilder sb = new StringBuilder(message.getClass().getSimpleName());
        for (Field f : message.getClass().getFields()) {
            try {
                sb.append(' ').append(f.getName()).append('=').append(f.get(message));
            } catch (IllegalAccessException ignored) {}
        }
        return sb.toString();
    }
}
