/*
 * Entry point that wires up dashing and client animations at load time. preInit calls
 * DashNetwork.register and DashServer.init with the mod configuration folder, then passes that
 * folder to the side-specific proxy. When a server starts, three chat commands are registered.
 */
package com.welnoza.eisenanimations;

import com.welnoza.eisenanimations.dash.DashCommands;
import com.welnoza.eisenanimations.dash.DashServer;
import com.welnoza.eisenanimations.network.DashNetwork;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = EisenAnimationsMod.MODID, name = "EisenAnimations", version = "1.6.1", acceptableRemoteVersions = "*")
public class EisenAnimationsMod {

    public static final String MODID = "eisenanimations";

    public static final Logger LOG = LogManager.getLogger("EisenAnimations");

    /**
     * On a client this field holds a ClientProxy; on a dedicated server it holds a CommonProxy,
     * whose init and dash callbacks do nothing.
     */
    @SidedProxy(clientSide = "com.welnoza.eisenanimations.client.ClientProxy",
                serverSide = "com.welnoza.eisenanimations.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        DashNetwork.register();
        DashServer.init(event.getModConfigurationDirectory());
        // Throwable is caught, not just Exception, so errors such as a class that fails to load
        // during proxy init are logged instead of aborting preInit.
        try {
            proxy.init(event.getModConfigurationDirectory());
        } catch (Throwable t) {
            // Animacoes ficam fora, dash continua funcionando
            LOG.error("Failed to start client animations", t);
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new DashCommands.PlayerToggle("dash", "dash", "Dash"));
        event.registerServerCommand(new DashCommands.PlayerToggle("puloduplo", "puloduplo", "Pulo duplo"));
        event.registerServerCommand(new DashCommands.Admin());
    }

}
