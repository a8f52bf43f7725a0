package documents;

/**
 * A document reached through the storage access framework rather than a plain path.
 */
public abstract class DocumentFile {
}
