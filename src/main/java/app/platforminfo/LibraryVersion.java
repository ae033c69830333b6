// Stand-in type for a dead library copy (ApplicationInfoProvider): a library name and version.
package app.platforminfo;

public final class LibraryVersion {
}
