/*
 * Holds one page of category results: category names, a total and page number, and lists of
 * matches and highlights.
 */
package com.sytelin.superlivebox.model;

import java.util.ArrayList;

public class CategoryData implements ParseResult {
    private ArrayList<String> categories;
    private int total;
    private int pageNo;
    /**
     * Starts as an empty ItemList, so getMatches returns a list rather than null unless setMatches
     * is given null.
     */
    private ItemList matches = new ItemList();
    /**
     * Unlike matches, this starts null until setHighlights is called.
     */
    private ItemList highlights;

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public ItemList getMatches() {
        return matches;
    }

    public void setMatches(ItemList matches) {
        this.matches = matches;
    }

    public void setHighlights(ItemList highlights) {
        this.highlights = highlights;
    }
}
