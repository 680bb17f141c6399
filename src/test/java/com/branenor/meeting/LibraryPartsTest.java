/*
 * Checks that the two RLTTextView classes, once measured, report view-start text alignment and
 * locale text direction. Also checks that the open-measurement manager hands out one shared
 * instance, returns ad markup unchanged and starts no session for null input.
 */
package com.branenor.meeting;

import android.view.View;




import com.smartadserver.android.library.util.SASOpenMeasurementManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LibraryPartsTest extends AppTestCase {

    @Test
    public void rltTextViewsFollowTheLocaleAndOpenMeasurementFallsBackToItsNoOpInstance() {
        for (View view : new View[]{
                new com.me.game.pmupdatesdk.widget.RLTTextView(BoloApplication.getApplication()),
                new com.me.game.pmadsdk.widget.RLTTextView(BoloApplication.getApplication())}) {
            // Each view is measured before its alignment and direction are read, so the assertions
            // see it after a measure pass and not only as constructed.
            view.measure(0, 0);
            assertEquals(View.TEXT_ALIGNMENT_VIEW_START, view.getTextAlignment());
            assertEquals(View.TEXT_DIRECTION_LOCALE, view.getTextDirection());
        }

        SASOpenMeasurementManager manager = SASOpenMeasurementManager.getInstance();
        assertSame(manager, SASOpenMeasurementManager.getInstance());
        assertEquals("<html>ad</html>", manager.injectJavascriptTag("<html>ad</html>"));
        assertNull(manager.startSession(null, null));
    }
}
