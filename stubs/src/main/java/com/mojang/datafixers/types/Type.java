// Stand-in for Mojang DataFixerUpper (com.mojang.datafixers).
package com.mojang.datafixers.types;

/**
 * No members here, unlike DataFixerUpper's Type.
 */
public abstract class Type<A> {
}
