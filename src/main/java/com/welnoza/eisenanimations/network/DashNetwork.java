/*
 * Defines one simple network channel for a dash move, with three packet types and their handlers.
 * A client sends DashRequest with a direction code, and the server handler checks the code's range
 * and queues it with DashServer for the sender's connection. The server sends DashGo (direction,
 * power, lift) and DashAnim (entity id, direction) to clients, and their handlers pass the fields
 * straight to the mod proxy. register binds each packet class to a discriminator, a handler and a
 * receiving side, so it has to run before these packets are used.
 */
package com.welnoza.eisenanimations.network;

import com.welnoza.eisenanimations.EisenAnimationsMod;
import com.welnoza.eisenanimations.dash.DashServer;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

/**
 * Network channel and packets for the dash.
 *
 * Direction codes (shared by all packets)
 * ---------------------------------------
 *   0  FORWARD
 *   1  BACK
 *   2  LEFT
 *   3  RIGHT
 *   4  JUMP
 */
public final class DashNetwork {

    /**
     * RequestHandler's range check treats FORWARD..JUMP as one contiguous block, so a new code
     * outside 0..4 would be rejected unless that check changes.
     */
    public static final int FORWARD = 0;
    public static final int BACK = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int JUMP = 4;

    /**
     * The channel is created when this class first loads, and the name has to be the same on
     * client and server for packets to match up.
     */
    public static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel("eisenanim");

    private DashNetwork() {}

    public static void register() {
        // Discriminators 0, 1 and 2 tell the packets apart on the wire and have to be registered
        // the same way on both sides. The Side argument is the side that receives and handles the
        // packet.
        CHANNEL.registerMessage(RequestHandler.class, DashRequest.class, 0, Side.SERVER);
        CHANNEL.registerMessage(GoHandler.class, DashGo.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(AnimHandler.class, DashAnim.class, 2, Side.CLIENT);
    }

    // ----------------------------- Packets -----------------------------

    /** Client -> Server. Asks the server to dash the sending player in the given direction. */
    public static final class DashRequest implements IMessage {
        public int direction;

        /**
         * The empty constructor lets the network code create a message before filling it through
         * fromBytes.
         */
        public DashRequest() {}

        public DashRequest(int direction) {
            this.direction = direction;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The direction travels as one signed byte, so codes 0..4 round-trip unchanged, while
            // a value like 300 would arrive as 44.
            this.direction = buf.readByte();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(this.direction);
        }
    }

    /**
     * Server -> Client. Tells the client to start its dash with the given direction, power and lift.
     */
    public static final class DashGo implements IMessage {
        public int direction;
        public float power;
        public float lift;

        public DashGo() {}

        public DashGo(int direction, float power, float lift) {
            this.direction = direction;
            this.power = power;
            this.lift = lift;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // Fields are read in the order toBytes writes them (byte, float, float, 9 bytes in
            // all), and any change must be made in both methods.
            this.direction = buf.readByte();
            this.power = buf.readFloat();
            this.lift = buf.readFloat();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(this.direction);
            buf.writeFloat(this.power);
            buf.writeFloat(this.lift);
        }
    }

    /** Server -> Client. "Play the dash animation on {@code entityId}." */
    public static final class DashAnim implements IMessage {
        public int entityId;
        public int direction;

        public DashAnim() {}

        public DashAnim(int entityId, int direction) {
            this.entityId = entityId;
            this.direction = direction;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The entity id takes a full 4-byte int, followed by the 1-byte direction, for 5 bytes
            // in all.
            this.entityId = buf.readInt();
            this.direction = buf.readByte();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.entityId);
            buf.writeByte(this.direction);
        }
    }

    // ------------------------------------------------------------------
    // Handlers
    // ------------------------------------------------------------------

    /** Queues the dash for the sending player; unknown direction codes are ignored. */
    public static final class RequestHandler implements IMessageHandler<DashRequest, IMessage> {
        @Override
        public IMessage onMessage(DashRequest msg, MessageContext ctx) {
            // The code comes from a client, so a value such as 7 or -1 is dropped here and never
            // reaches DashServer.
            if (msg.direction >= FORWARD && msg.direction <= JUMP) {
                DashServer.enqueue(ctx.getServerHandler().field_147369_b, msg.direction);
            }
            // Returning null sends no reply packet.
            return null;
        }
    }

    /** Hands the dash parameters to the client proxy. */
    public static final class GoHandler implements IMessageHandler<DashGo, IMessage> {
        @Override
        public IMessage onMessage(DashGo msg, MessageContext ctx) {
            EisenAnimationsMod.proxy.onDashGo(msg.direction, msg.power, msg.lift);
            return null;
        }
    }

    /**
     * Forwards a dash animation for the given entity id; the id is passed on as a raw int and is
     * not resolved to an entity here.
     */
    public static final class AnimHandler implements IMessageHandler<DashAnim, IMessage> {
        @Override
        public IMessage onMessage(DashAnim msg, MessageContext ctx) {
            EisenAnimationsMod.proxy.onDashAnim(msg.entityId, msg.direction);
            return null;
        }
    }
}
