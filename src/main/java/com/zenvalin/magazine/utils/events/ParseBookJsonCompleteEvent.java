package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Book;

/**
 * Posted when an issue's book.json has been parsed.
 */
public class ParseBookJsonCompleteEvent {
    private final Book book;

    public ParseBookJsonCompleteEvent(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }
}
