// Stand-in for the game's TagParser: reads back the SNBT that the tags write (compounds, lists,
// quoted or bare strings, 1b bytes, whole-number ints).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.cursor != text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + cursor + ": " + text);
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) {
            cursor++;
        }
    }

    private boolean next(char expected) {
        skipWhitespace();
        if (cursor < text.length() && text.charAt(cursor) == expected) {
            cursor++;
            return true;
        }
        return false;
    }

    private void expect(char expected) throws CommandSyntaxException {
        if (!next(expected)) {
            throw error("Expected '" + expected + "'");
        }
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (next('}')) {
            return tag;
        }
        do {
            String key = readString();
            expect(':');
            tag.m_128365_(key, readValue());
        } while (next(','));
        expect('}');
        return tag;
    }

    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        if (next(']')) {
            return list;
        }
        do {
            list.add(readValue());
        } while (next(','));
        expect(']');
        return list;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (cursor >= text.length()) {
            throw error("Expected value");
        }
        char first = text.charAt(cursor);
        if (first == '{') {
            return readCompound();
        }
        if (first == '[') {
            return readList();
        }
        boolean quoted = first == '"' || first == '\'';
        String value = readString();
        // Out-of-range numbers such as 300b throw NumberFormatException here, where the game's
        // parser makes them strings; true and false also stay strings rather than bytes, and other
        // number suffixes and arrays are not read.
        if (!quoted && value.matches("-?\\d+[bB]")) {
            return ByteTag.m_128266_(Byte.parseByte(value.substring(0, value.length() - 1)));
        }
        if (!quoted && value.matches("-?\\d+")) {
            return IntTag.m_128679_(Integer.parseInt(value));
        }
        return StringTag.m_129297_(value);
    }

    private String readString() throws CommandSyntaxException {
        skipWhitespace();
        if (cursor >= text.length()) {
            throw error("Expected string");
        }
        char quote = text.charAt(cursor);
        StringBuilder result = new StringBuilder();
        if (quote != '"' && quote != '\'') {
            while (cursor < text.length() && String.valueOf(text.charAt(cursor)).matches("[A-Za-z0-9._+-]")) {
                result.append(text.charAt(cursor++));
            }
            if (result.length() == 0) {
                throw error("Expected string");
            }
            return result.toString();
        }
        cursor++;
        while (cursor < text.length() && text.charAt(cursor) != quote) {
            // Any character may be escaped here; the game throws on escapes other than a backslash
            // or the quote.
            if (text.charAt(cursor) == '\\') {
                cursor++;
            }
            if (cursor < text.length()) {
                result.append(text.charAt(cursor++));
            }
        }
        expect(quote);
        return result.toString();
    }
}
