// Stand-in for Forge 1.7.10: one value (or list) of a config file.
package net.minecraftforge.common.config;

public class Property {
    /**
     * The type is held as a bare char in this stub, whereas Forge keeps a Property.Type enum whose
     * entries each carry such a char id.
     */
    char type;
    String defaultValue;
    String value;
    String[] values;
    String comment;
    boolean changed;

    Property(char type, String value, String[] values) {
        this.type = type;
        this.defaultValue = value;
        this.value = value;
        this.values = values;
    }

    public int getInt() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(defaultValue);
        }
    }

    double getDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.parseDouble(defaultValue);
        }
    }

    boolean getBoolean() {
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || (!"false".equalsIgnoreCase(v) && Boolean.parseBoolean(defaultValue));
    }

    public void set(int v) { set(String.valueOf(v)); }

    public void set(boolean v) { set(String.valueOf(v)); }

    public void set(String v) {
        value = v;
        changed = true;
    }

    public void set(String[] v) {
        values = v.clone();
        changed = true;
    }
}
