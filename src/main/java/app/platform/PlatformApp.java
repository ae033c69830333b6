// Stand-in type for a dead library copy (ComponentHelper): the platform app and its id.
package app.platform;

public final class PlatformApp {

    public String getId() {
        return "";
    }
}
