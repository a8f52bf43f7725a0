/*
 * Declares three constants, Desktop, Dock and Group, and nothing more.
 */
package util;

/** Where a launcher item sits. */
public enum ItemLocation {
    Desktop,
    Dock,
    Group
}
