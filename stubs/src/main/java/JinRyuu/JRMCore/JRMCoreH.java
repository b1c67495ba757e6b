// Stand-in for JRMCore (the DBC core mod), in its own jar for mods/: a player's status effects, switched by the host's "dbc" line.
package JinRyuu.JRMCore;

import net.minecraft.entity.player.EntityPlayer;

public class JRMCoreH {
    /** Whether status effect n is on for the player, as seen on this client. */
    public static Boolean StusEfctsClient(int n, EntityPlayer player) {
        return player.getEntityData().func_74775_l("JRMCore").func_74767_n("status" + n);
    }
}
