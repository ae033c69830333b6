package dk.garnonor.workflowapproval;

import w0.a_2;
import w0.b_2;

public class NavidocWorkflow extends b_2 {

    public static NavidocWorkflow instance;
    public static NavidocWorkflow firstInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        firstInstance = this;
        a_2.d(this);
    }
}
