/*
 * Checks under Robolectric that the application the manifest creates is a NavidocWorkflow, that
 * creating it records the same object as NavidocWorkflow.firstInstance and as App.context, and
 * that the stored language preference starts empty.
 */
package dk.garnonor.workflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.util.App;
import app.util.Preferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavidocWorkflowTest {

    @Test
    public void manifestApplicationStartsAndSetsUpPreferences() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NavidocWorkflow);
        assertSame(RuntimeEnvironment.getApplication(), NavidocWorkflow.firstInstance);
        assertSame(RuntimeEnvironment.getApplication(), App.context);
        assertEquals("", Preferences.getInstance().getLanguage());
    }
}
