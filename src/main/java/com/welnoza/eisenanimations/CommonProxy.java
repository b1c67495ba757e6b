package com.welnoza.eisenanimations;

import java.io.File;

/**
 * Server-side proxy. Every hook is a no-op, so client-only calls do nothing on a dedicated server.
 */
public class CommonProxy {

    public void init(File configDir) {}

    /** Cliente: aplica o dash nesta maquina. */
    public void onDashGo(int direction, float power, float lift) {}

    /** Cliente: animacao de dash de uma entidade, recebida do servidor. */
    public void onDashAnim(int entityId, int direction) {}
}
