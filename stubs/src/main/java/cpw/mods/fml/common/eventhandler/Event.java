// Stand-in for FML (Forge 1.7.10): base of every event.
package cpw.mods.fml.common.eventhandler;

public class Event {}
