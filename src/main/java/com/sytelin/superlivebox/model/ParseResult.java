package com.sytelin.superlivebox.model;

import java.io.Serializable;

/**
 * What every parser returns. Results are cached in preferences and passed in intents, so they are
 * serializable.
 */
public interface ParseResult extends Serializable {
}
