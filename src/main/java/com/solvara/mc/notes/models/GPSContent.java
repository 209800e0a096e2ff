/*
 * fromBook fixes the name to written_book and fills the book tags from the given tag through
 * BookTags.from, so a missing pages list fails here too; the setters let either field be replaced
 * later.
 */
package com.solvara.mc.notes.models;

import net.minecraft.nbt.CompoundTag;

// A mapping of Minecraft's stack data to a GPS Anchor's Content field
public class GPSContent {
    private String name;
    private BookTags bookTags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BookTags getBookTags() {
        return bookTags;
    }

    public void setBookTags(BookTags bookTags) {
        this.bookTags = bookTags;
    }

    public static GPSContent fromBook(CompoundTag tag) {
        GPSContent content = new GPSContent();
        content.name = "written_book";
        content.bookTags = BookTags.from(tag);
        return content;
    }
}
