// Stand-in type for a dead library copy (ApplicationInfoProvider): publishes the user agent.
package app.platforminfo;

import java.util.Set;

public final class UserAgentPublisher {

    public UserAgentPublisher(Set versions, VersionRegistry registry) {
    }
}
