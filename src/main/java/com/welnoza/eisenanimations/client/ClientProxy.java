/*
 * Client side of the proxy: init registers the dash key and tick handler, then loads animations
 * from the config directory; the two dash callbacks only queue work, which ClientDash runs at the
 * next client tick start.
 */
package com.welnoza.eisenanimations.client;

import com.welnoza.eisenanimations.CommonProxy;

import java.io.File;

public class ClientProxy extends CommonProxy {

    @Override
    public void init(File configDir) {
        ClientDash.init();
        ClientAnimations.init(configDir);
    }

    @Override
    public void onDashGo(int direction, float power, float lift) {
        ClientDash.queueGo(direction, power, lift);
    }

    @Override
    public void onDashAnim(int entityId, int direction) {
        ClientDash.queueAnim(entityId, direction);
    }
}
