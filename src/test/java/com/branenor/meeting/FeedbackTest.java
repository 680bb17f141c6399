/*
 * Checks the feedback dialog's field check and the JSON it hands on. It also checks that
 * FeedbackService posts reach the backend, while a network failure answers with two nulls.
 */
package com.branenor.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.branenor.meeting.utils.BaseModel;
import com.branenor.meeting.utils.BikeLone;
import com.branenor.meeting.utils.FeedbackService;
import com.branenor.meeting.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTestCase {

    @Test
    public void feedbackFormNeedsEveryFieldAndGivesTheDeviceWithIt() throws Exception {
        Activity activity = Robolectric.buildActivity(BikeLone.class).setup().get();
        List<JSONObject> submitted = new ArrayList<>();
        // The form's result goes to submitted::add, so a list entry appears only when the form
        // accepts its input.
        Utility.openFeedBackForm(activity, submitted::add);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.name)).setText("Ravi");
        ((EditText) form.findViewById(R.id.email)).setText("ravi@mail.example");
        // With the comment left empty, submit shows a toast, passes nothing on and leaves the
        // dialog open.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please fill all the field", ShadowToast.getTextOfLatestToast());
        assertTrue(submitted.isEmpty());
        assertTrue("the form stays for the missing field", form.isShowing());

        // A new form is opened and fetched as the latest dialog, rather than refilling the first
        // one.
        Utility.openFeedBackForm(activity, submitted::add);
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.name)).setText("Ravi");
        ((EditText) form.findViewById(R.id.email)).setText("ravi@mail.example");
        ((EditText) form.findViewById(R.id.comment)).setText("Works well");
        form.findViewById(R.id.submit).performClick();
        // A complete form closes and hands on a JSON object with the comment plus the device name
        // and OS version from Utility.
        assertFalse(form.isShowing());
        JSONObject feedback = submitted.get(0);
        assertEquals("Works well", feedback.getString("comment"));
        assertEquals(Utility.getDeviceName(), feedback.getString("device"));
        assertEquals(Utility.getOSVersion(), feedback.getString("os"));
    }

    @Test
    public void feedbackAndServerDownReportsReachTheServerAndANetworkErrorGivesNothing() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        FeedbackService service = new FeedbackService();
        service.sendFeedback(BoloApplication.getApplication(), new JSONObject().put("comment", "hello"),
                (BaseModel model, String json) -> answers.add(new Object[]{model, json}));
        // The callback is reached from network work, so await pumps the looper until it arrives.
        await(() -> answers.size() == 1);
        assertNotNull(answers.get(0)[0]);
        // The backend keeps each received feedback in order, so the last entry is this one.
        assertEquals("hello", backend.feedbacks.get(backend.feedbacks.size() - 1).getString("comment"));

        service.sendFeedbackForServerDown(BoloApplication.getApplication(), new JSONObject().put("server_name", "NewYorkZone"),
                (model, json) -> answers.add(new Object[]{model, json}));
        await(() -> answers.size() == 2);
        assertEquals("NewYorkZone", backend.serverDownReports.get(backend.serverDownReports.size() - 1).getString("server_name"));

        // Port 1 on the loopback address refuses the connection, so sending fails. The next test's
        // setup points the network back at the backend.
        TestNet.target("http://127.0.0.1:1");
        service.sendFeedback(BoloApplication.getApplication(), new JSONObject(), (model, json) -> answers.add(new Object[]{model, json}));
        await(() -> answers.size() == 3);
        // A failure gives a null model and a null JSON string rather than no callback at all.
        assertNull(answers.get(2)[0]);
        assertNull(answers.get(2)[1]);
    }
}
