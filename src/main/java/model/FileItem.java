/*
 * Plain mutable record that the directory loader fills for each entry; size is 0 for folders, and
 * selection starts false.
 */
package model;

import java.io.File;

/**
 * One entry of the file browser's grid: the file, its shown name, its size in bytes and whether
 * it is checked in selection mode.
 */
public class FileItem {
    public File file;
    public String name;
    public long size;
    public boolean selected;

    /** The argument is unused; callers pass 0. */
    public FileItem(int unused) {
    }
}
