package org.r.lwm;

/**
 * Marks the blocks that make up a TV screen.
 */
public interface Tv {
}
