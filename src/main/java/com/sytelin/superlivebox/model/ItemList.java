package com.sytelin.superlivebox.model;

import java.util.ArrayList;

/**
 * A list of parsed items, itself a parse result.
 */
public class ItemList extends ArrayList<Object> implements ParseResult {
}
