/*
 * Mutable holder pairing a name with a BookTags value; both fields start null until their setters
 * run.
 */
package com.solvara.mc.notes.models;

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
