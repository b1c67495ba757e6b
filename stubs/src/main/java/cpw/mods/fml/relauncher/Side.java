// Stand-in for FML (Forge 1.7.10): the side a handler runs on.
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
