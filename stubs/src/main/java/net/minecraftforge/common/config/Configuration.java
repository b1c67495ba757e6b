// Stand-in for Forge 1.7.10: a config file of categories, comments and typed keys (B, I, D, S, S lists).
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {
    public static final String CATEGORY_GENERAL = "general";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();
    private final Map<String, String> categoryComments = new TreeMap<String, String>();

    /**
     * Nothing is read until load() is called; Forge's constructor loads the file itself.
     */
    public Configuration(File file) { this.file = file; }

    public void load() {
        if (!file.isFile()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), UTF8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Map<String, Property> cat = null;
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i).trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            if (s.endsWith("{")) {
                cat = category(s.substring(0, s.length() - 1).trim());
            } else if (s.equals("}")) {
                cat = null;
            } else if (cat != null && s.length() > 2 && s.charAt(1) == ':') {
                if (s.endsWith("<")) {
                    List<String> values = new ArrayList<String>();
                    while (++i < lines.size() && !lines.get(i).trim().equals(">")) values.add(lines.get(i).trim());
                    cat.put(s.substring(2, s.length() - 1).trim(), new Property('S', null, values.toArray(new String[0])));
                } else if (s.indexOf('=') > 0) {
                    int eq = s.indexOf('=');
                    cat.put(s.substring(2, eq), new Property(s.charAt(0), s.substring(eq + 1), null));
                }
            }
        }
    }

    public void save() {
        StringBuilder sb = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
            sb.append('\n');
            comment(sb, "", categoryComments.get(c.getKey()));
            sb.append(c.getKey()).append(" {\n");
            for (Map.Entry<String, Property> e : c.getValue().entrySet()) {
                Property p = e.getValue();
                comment(sb, "    ", p.comment);
                sb.append("    ").append(p.type).append(':').append(e.getKey());
                if (p.values != null) {
                    sb.append(" <\n");
                    for (String v : p.values) sb.append("        ").append(v).append('\n');
                    sb.append("     >\n");
                } else {
                    sb.append('=').append(p.value).append('\n');
                }
                p.changed = false;
            }
            sb.append("}\n");
        }
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(UTF8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasChanged() {
        for (Map<String, Property> c : categories.values()) {
            for (Property p : c.values()) if (p.changed) return true;
        }
        return false;
    }

    public void setCategoryComment(String category, String comment) {
        category(category);
        categoryComments.put(category, comment);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        Property p = get(category, key, 'I', String.valueOf(defaultValue), null);
        p.comment = comment;
        return p;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, 'B', String.valueOf(defaultValue), null);
    }

    public Property get(String category, String key, String[] defaultValue) {
        return get(category, key, 'S', null, defaultValue);
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        Property p = get(category, name, defaultValue);
        p.comment = comment;
        return p.getBoolean();
    }

    public int getInt(String name, String category, int defaultValue, int min, int max, String comment) {
        // The comment is stored as given; Forge's getInt, getFloat, getBoolean and getString
        // append the default, and for numbers the range, to it.
        return Math.max(min, Math.min(max, get(category, name, defaultValue, comment).getInt()));
    }

    public float getFloat(String name, String category, float defaultValue, float min, float max, String comment) {
        Property p = get(category, name, 'D', String.valueOf(defaultValue), null);
        p.comment = comment;
        return (float) Math.max(min, Math.min(max, p.getDouble()));
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        Property p = get(category, name, 'S', defaultValue, null);
        p.comment = comment;
        return p.value;
    }

    public String[] getStringList(String name, String category, String[] defaultValue, String comment) {
        Property p = get(category, name, defaultValue);
        p.comment = comment;
        return p.values.clone();
    }

    /** The key's property; a missing key (or a list read as a value, or back) gets its default. */
    private Property get(String category, String key, char type, String value, String[] values) {
        Map<String, Property> cat = category(category);
        Property p = cat.get(key);
        if (p == null || (p.values == null) != (values == null)) {
            p = new Property(type, value, values == null ? null : values.clone());
            p.changed = true;
            cat.put(key, p);
        }
        p.type = type;
        p.defaultValue = value;
        return p;
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> cat = categories.get(name);
        if (cat == null) categories.put(name, cat = new TreeMap<String, Property>());
        return cat;
    }

    private static void comment(StringBuilder sb, String indent, String comment) {
        if (comment == null || comment.isEmpty()) return;
        for (String line : comment.split("\n")) sb.append(indent).append("# ").append(line).append('\n');
    }
}
