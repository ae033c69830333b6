// Stand-in type for a dead library copy (ApplicationInfoProvider): the shared library version registry.
package app.platforminfo;

public final class VersionRegistry {

    public static VersionRegistry instance;
}
