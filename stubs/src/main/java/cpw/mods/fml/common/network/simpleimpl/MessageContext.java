// Stand-in for FML (Forge 1.7.10): where a packet came from.
package cpw.mods.fml.common.network.simpleimpl;

import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {
    private final NetHandlerPlayServer serverHandler;

    public MessageContext(NetHandlerPlayServer serverHandler) {
        this.serverHandler = serverHandler;
    }

    /** The connection of the player who sent a packet to the server. */
    public NetHandlerPlayServer getServerHandler() { return serverHandler; }
}
