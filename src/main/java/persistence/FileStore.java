/*
 * Holds one directory given at construction and nothing else.
 */
package persistence;

import java.io.File;

/**
 * The directory that marker files are created in.
 */
public final class FileStore {
    public final File directory;

    public FileStore(File directory) {
        this.directory = directory;
    }
}
