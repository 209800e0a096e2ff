package com.solvara.mc.notes.common.models;

import com.solvara.mc.notes.models.BookTags;

/**
 * One cache item: an item name, plus book tags used when the name is a written book, and the
 * item's NBT as a string.
 */
public class GPSContent {
	
	private String name;
	private BookTags bookTags;
	private String tags;
	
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
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	

}
