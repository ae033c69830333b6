/*
 * Application subclass that, at process start, records itself in firstInstance and as App.context,
 * then installs MultiDex.
 */
package dk.garnonor.workflowapproval;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.util.App;

public class NavidocWorkflow extends MultiDexApplication {

    public static NavidocWorkflow instance;
    public static NavidocWorkflow firstInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        firstInstance = this;
        App.context = this;
        MultiDex.install(this);
    }
}
