// Stand-in for the game's CompoundTag: named tags, kept in the order they were put.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Ordered here; the game's compound uses an unordered hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /**
     * Other numeric tags give 0 here; the game narrows them to a byte.
     */
    public byte m_128445_(String key) {
        return tags.get(key) instanceof ByteTag tag ? tag.getAsByte() : 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.m_129297_(entry.getKey()).toString()) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
