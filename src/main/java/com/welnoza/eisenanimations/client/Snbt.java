/*
 * Turns SNBT or plain JSON text into plain Java objects by recursive descent over one shared
 * cursor, pos. parse makes a reader, reads one value and rejects anything but whitespace after it.
 * value picks compound, list or quoted from the next character, or else reads a bare word that
 * scalar turns into a Boolean, a boxed number or the word itself. Each helper leaves pos just past
 * what it consumed, and error turns the current pos into the line and column put in the message.
 */
package com.welnoza.eisenanimations.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Leitor de SNBT, o texto do NBT do Minecraft usado nos .json do CustomNPC+; le JSON puro tambem.
 * Objeto vira Map (na ordem do arquivo), lista e array tipado viram List.
 */
final class Snbt {

    /**
     * Matches a signed decimal body such as 1, 1., .5 or 2.5e3; a lone sign or dot does not match.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Pattern WHOLE = Pattern.compile("[-+]?\\d+");

    private final String text;
    /**
     * Index of the next unread character; once it reaches text.length(), peek returns '\0'.
     */
    private int pos;

    private Snbt(String text) {
        this.text = text;
    }

    /** Lanca IllegalArgumentException com a linha e a coluna do erro. */
    static Object parse(String text) {
        Snbt p = new Snbt(text);
        Object value = p.value();
        p.skipSpace();
        // Text left over after a complete value, like the x in "{a: 1} x", is an error rather than
        // being ignored.
        if (p.pos < text.length()) throw p.error("texto sobrando depois do fim");
        return value;
    }

    private Object value() {
        skipSpace();
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return quoted();
        String word = word();
        // An empty word means the current character cannot start any value; at end of text the
        // message says so instead of quoting '\0'.
        if (word.isEmpty()) throw error(pos < text.length() ? "valor invalido '" + c + "'" : "fim inesperado");
        return scalar(word);
    }

    private Map<String, Object> compound() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        pos++;
        if (close('}')) return map;
        do {
            skipSpace();
            // A key may be quoted, which allows spaces as in 'j k', or a bare word. A repeated key
            // overwrites the earlier value but keeps its first position in the LinkedHashMap.
            String key = peek() == '"' || peek() == '\'' ? quoted() : word();
            if (key.isEmpty()) throw error("esperava uma chave");
            skipSpace();
            if (peek() != ':') throw error("esperava ':' depois de " + key);
            pos++;
            map.put(key, value());
        } while (next('}'));
        return map;
    }

    private List<Object> list() {
        List<Object> list = new ArrayList<Object>();
        pos++;
        skipSpace();
        // Arrays tipados [B; ...], [I; ...], [L; ...] viram lista comum
        if (text.startsWith(";", pos + 1) && "BIL".indexOf(peek()) >= 0) pos += 2;
        if (close(']')) return list;
        do {
            list.add(value());
        } while (next(']'));
        return list;
    }

    /** Depois de um item: ',' (vem outro) ou o fechamento. */
    private boolean next(char close) {
        skipSpace();
        char c = peek();
        if (c != ',' && c != close) throw error("esperava ',' ou '" + close + "'");
        pos++;
        return c == ',';
    }

    /**
     * Called only right after an opening bracket, to accept an empty {} or []; when the close is
     * absent it consumes nothing but whitespace.
     */
    private boolean close(char close) {
        skipSpace();
        if (peek() != close) return false;
        pos++;
        return true;
    }

    private String quoted() {
        // Only the same quote character ends the string, so an apostrophe inside double quotes
        // stays part of the text.
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) throw error("texto sem fechar aspas");
            char c = text.charAt(pos++);
            if (c == quote) return sb.toString();
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
                else if (c == 'r') c = '\r';
                else if (c == 'u' && pos + 4 <= text.length()) {
                    c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                    pos += 4;
                }
            }
            sb.append(c);
        }
    }

    private String word() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Bare words stop at anything but letters, digits and _ - . +, so ':', ',', brackets
            // and whitespace end them.
            if (!Character.isLetterOrDigit(c) && "_-.+".indexOf(c) < 0) break;
            pos++;
        }
        return text.substring(start, pos);
    }

    /** Numero com sufixo b s l f d (Byte, Short, Long, Float, Double), sem sufixo Integer ou Double. */
    private static Object scalar(String w) {
        if ("true".equals(w)) return Boolean.TRUE;
        if ("false".equals(w)) return Boolean.FALSE;
        // scalar only gets non-empty words, so the last character always exists. For example,
        // "1.5F" gives suffix f and body "1.5", so it becomes a Float. "3" gives body "", which
        // NUMBER rejects, so it falls through to WHOLE and becomes Integer 3.
        char suffix = Character.toLowerCase(w.charAt(w.length() - 1));
        String body = w.substring(0, w.length() - 1);
        try {
            // Requiring NUMBER on the body keeps words such as golpe_jab, which end in b, as text.
            // "1.5b" passes NUMBER, but Byte.valueOf rejects it, and the catch keeps it as text.
            if ("bslfd".indexOf(suffix) >= 0 && NUMBER.matcher(body).matches()) {
                switch (suffix) {
                    case 'b': return Byte.valueOf(body);
                    case 's': return Short.valueOf(body);
                    case 'l': return Long.valueOf(body);
                    case 'f': return Float.valueOf(body);
                    default: return Double.valueOf(body);
                }
            }
            if (WHOLE.matcher(w).matches()) return Integer.valueOf(w);
            if (NUMBER.matcher(w).matches()) return Double.valueOf(w);
        } catch (NumberFormatException e) {
            // fora do alcance do tipo: fica como texto
        }
        return w;
    }

    private char peek() {
        // The '\0' returned at end of text matches none of the characters the callers test for, so
        // running out of text falls into their error paths.
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private IllegalArgumentException error(String message) {
        // The column counts characters since the last newline, starting at 1. An error at pos 9 on
        // a one-line text, like the '}' in "{Frames: }", gives coluna 10.
        int line = 1, col = 1;
        for (int i = 0; i < pos && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                col = 1;
            } else {
                col++;
            }
        }
        return new IllegalArgumentException(message + " (linha " + line + ", coluna " + col + ")");
    }
}
