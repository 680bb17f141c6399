/*
 * Starts one activity chosen by the screen system property, runs the main looper until its list
 * view is visible or three seconds pass, then prints the visible part of its window's view tree
 * from the decor view down. print recurses through ViewGroups with an indent two spaces deeper per
 * level, and it lists an AdapterView's adapter items instead of its child views. idName turns view
 * ids into resource entry names.
 */
package com.branenor.meeting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.utils.BikeLone;
import com.taltator.addapptr.ConsentActivity;
import com.taltator.addapptr.ConsentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, not a test: Robolectric plays the device. It creates the app from its manifest,
 * with its https requests going to the local backend stand-in, opens the screen named by -Dscreen
 * (MainActivity by default) and prints the ids and texts of the views it shows.
 */
public class Start extends AppTestCase {

    @Test
    public void start() {
        // Any value not matched below, a misspelt one included, falls to the default branch and
        // opens MainActivity.
        String screen = System.getProperty("screen", "MainActivity");
        Activity activity;
        switch (screen) {
            case "DashboardActivity": activity = Robolectric.buildActivity(DashboardActivity.class).setup().get(); break;
            case "GoPremium": activity = Robolectric.buildActivity(GoPremium.class).setup().get(); break;
            case "TrailPeriodActivity": activity = Robolectric.buildActivity(TrailPeriodActivity.class).setup().get(); break;
            case "BikeLone": activity = Robolectric.buildActivity(BikeLone.class).setup().get(); break;
            // The consent screen is opened through ConsentHelper and then built from the intent
            // the helper started, taken from the application's shadow, so it starts with that
            // intent rather than an empty one.
            case "ConsentActivity":
                ConsentHelper.showConsentScreen(BoloApplication.getApplication());
                Intent intent = shadowOf(BoloApplication.getApplication()).getNextStartedActivity();
                activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
                break;
            default: activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The id comes from com.taltator.addapptr.R; on a screen without such a view, list is null
        // and the loop below runs the full three seconds.
        View list = activity.findViewById(com.taltator.addapptr.R.id.listView);
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until && !(list != null && list.getVisibility() == View.VISIBLE)) {
            idle();
        }
        // One more idle() after the loop, also when the three seconds ran out with the list still
        // hidden.
        idle();
        System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), activity.getResources(), "");
    }

    private static void print(View view, Resources resources, String indent) {
        // A GONE or INVISIBLE view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : idName(view.getId(), resources);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with no id, no text and no content description prints no line of its own, but its
        // children are still walked one level deeper.
        if (!id.isEmpty() || !text.isEmpty() || view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                    + (view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : ""));
        }
        // For an AdapterView each adapter item is printed through its toString and its child views
        // are not walked; a null adapter prints no items.
        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            for (int i = 0; adapterView.getAdapter() != null && i < adapterView.getAdapter().getCount(); i++) {
                System.out.println(indent + "  - " + adapterView.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources, indent + "  ");
            }
        }
    }

    /**
     * An id with no resource entry gives an empty name instead of a NotFoundException.
     */
    private static String idName(int id, Resources resources) {
        try {
            return resources.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
