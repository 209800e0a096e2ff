/*
 * Holds the fields of a written book's tag as plain Java values and converts in both directions:
 * from copies the tag's values under filtered_title, title, author, pages and resolved into a new
 * object, and toCompoundTag writes them back under the same keys. Pages stay as raw strings
 * throughout, each wrapped in its own string tag when written. Two objects are equal when author
 * and title match, whatever their pages or other fields hold.
 */
package com.solvara.mc.notes.models;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

// A direct mapping of NBT tags from the book to an object
public class BookTags {
    public String filteredTitle;
    public String title;
    public String author;
    public List<String> pages; // An array of escaped JSON objects resembling a page's contents
    public byte resolved;

    public String getFilteredTitle() {
        return filteredTitle;
    }

    public void setFilteredTitle(String filteredTitle) {
        this.filteredTitle = filteredTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public byte getResolved() {
        return resolved;
    }

    public void setResolved(byte resolved) {
        this.resolved = resolved;
    }

    // Builds a BookTags object from the corresponding `written_book` CompoundTag
    public static BookTags from(CompoundTag book) {
        BookTags tags = new BookTags();
        tags.setFilteredTitle(book.m_128461_("filtered_title"));
        tags.setTitle(book.m_128461_("title"));
        tags.setAuthor(book.m_128461_("author"));

        // The pages entry is cast to ListTag, so it must be present with that type; each element
        // is mapped with m_7916_ to one string, keeping list order.
        ListTag pageTags = (ListTag)book.m_128423_("pages");
        List<String> pages = pageTags.stream()
            .map(tag -> tag.m_7916_())
            .collect(Collectors.toList());
        tags.setPages(pages);

        tags.setResolved(book.m_128445_("resolved"));

        return tags;
    }

    public CompoundTag toCompoundTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("filtered_title", StringTag.m_129297_(filteredTitle));
        tag.m_128365_("title", StringTag.m_129297_(title));
        tag.m_128365_("author", StringTag.m_129297_(author));
        tag.m_128365_("pages", getPages(pages));
        tag.m_128365_("resolved", ByteTag.m_128266_(resolved));
        return tag;
    }

    /**
     * Wraps each page string in its own tag in the same order, so a from followed by toCompoundTag
     * keeps page order.
     */
    private Tag getPages(List<String> pageStrings) {
        ListTag pages = new ListTag();
        for (String rawTag : pageStrings) {
            pages.add(StringTag.m_129297_(rawTag));
        }

        return pages;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BookTags) {
            // Compares only author and title, so books that differ in pages or resolved still
            // count as equal; author and title must be non-null on this object.
            boolean sameAuthor = getAuthor().equals(((BookTags)obj).getAuthor());
            boolean sameTitle = getTitle().equals(((BookTags)obj).getTitle());
            return sameAuthor && sameTitle;
        } else {
            return false;
        }
    }
}
