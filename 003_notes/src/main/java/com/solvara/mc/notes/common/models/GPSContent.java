package com.solvara.mc.notes.common.models;

/**
 * One cache item: an item name, plus book tags used when the name is a written book.
 */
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
	
	

}
