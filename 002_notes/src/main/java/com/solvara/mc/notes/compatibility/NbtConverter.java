/*
 * Converts written-book NBT to and from BookTags using the same five keys: filtered_title, title,
 * author, pages and resolved. A book written by toCompoundTag therefore reads back through
 * toBookTags.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.BookTags;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class NbtConverter {

	public static BookTags toBookTags(CompoundTag book) {
		BookTags tags = new BookTags();
		tags.setFilteredTitle(book.m_128461_("filtered_title"));
		tags.setTitle(book.m_128461_("title"));
		tags.setAuthor(book.m_128461_("author"));
		// The cast needs "pages" to hold a list tag; each page becomes a string, in list order.
		ListTag pageTags = (ListTag)book.m_128423_("pages");
		List<String> pages = pageTags.stream()
						.map(Tag::m_7916_)
						.collect(Collectors.toList());
		tags.setPages(pages);
		tags.setResolved(book.m_128445_("resolved"));
		return tags;
	}

	public static CompoundTag toCompoundTag(BookTags book) {
		CompoundTag tag = new CompoundTag();
		tag.m_128365_("filtered_title", StringTag.m_129297_(book.filteredTitle));
		tag.m_128365_("title", StringTag.m_129297_(book.title));
		tag.m_128365_("author", StringTag.m_129297_(book.author));
		tag.m_128365_("pages", getPages(book.pages));
		tag.m_128365_("resolved", ByteTag.m_128266_(book.resolved));
		return tag;
	}

	/**
	 * Wraps each page string in a StringTag, keeping order; an empty list gives an empty ListTag.
	 */
	private static ListTag getPages(List<String> pageStrings) {
		ListTag pages = new ListTag();
		for (String rawTag : pageStrings) {
			pages.add(StringTag.m_129297_(rawTag));
		}
		return pages;
	}
	
}
