/*
 * Before each test, the shared backend is created if needed and the network is routed to it. After
 * each test, the static reference fields of the STATEFUL classes are set to null. await and idle
 * are the two ways tests let asynchronous work finish: await polls with a deadline, while idle
 * only drains the main looper.
 */
package com.branenor.meeting;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bolo.meetinglib.MeetingHandler;
import com.branenor.meeting.login.LoginUtility;
import com.branenor.meeting.newBilling.NewBillingSingleton;
import com.branenor.meeting.react.ReactMessageHandler;
import com.branenor.meeting.screensharing.ScreenSharingHandler;
import com.branenor.meeting.screensharing.ScreenSharingInAppFragment;
import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.BaseService;
import com.branenor.meeting.utils.DialogHelper;
import com.branenor.meeting.utils.MyService;
import com.branenor.meeting.utils.Utility;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ironsource.mediationsdk.IronSource;
import com.taltator.addapptr.ConsentActivity;
import com.taltator.addapptr.ConsentHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import backend.LocalBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with its https requests sent to the local backend stand-in. The app
 * keeps singletons in statics, which outlive Robolectric's per-test application: they are cleared
 * after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Created on the first test and reused afterwards, since it is static and clearStatics never
     * touches it.
     */
    protected static LocalBackend backend;

    /**
     * Only the classes listed here are reset. A nested class needs its own entry, because
     * getDeclaredFields reaches neither nested nor parent classes.
     */
    private static final Class<?>[] STATEFUL = {
            BoloApplication.class, ReactNativeModule.class, ScreenShareForgroundService.class, MainActivity.class,
            DashboardActivity.class, AdMob.class, DialogHelper.class, Utility.class, MyService.class,
            ScreenSharingHandler.class, ScreenSharingInAppFragment.MyBroadcastReceiver.class,
            ReactMessageHandler.class, NewBillingSingleton.class, LoginUtility.class, ConsentHelper.class,
            ConsentActivity.class, MeetingHandler.class, GoogleSignIn.class, LocalBroadcastManager.class, IronSource.class,
            BaseService.class};

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new LocalBackend();
        }
        // Retargeting before every test undoes any test that pointed the network elsewhere, as
        // FeedbackTest does.
        TestNet.install();
        TestNet.target(backend.baseUrl());
    }

    @After
    public void clearStatics() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Finals are skipped because a static final cannot be set this way, and primitives
                // because setting them to null throws. Primitive statics therefore keep their
                // values between tests.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, as the app's threads and servers answer. */
    protected static void await(BooleanSupplier condition) {
        // The limit is ten seconds. The condition is checked first, so one that already holds
        // costs no wait.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            // Each pass runs the main looper's queued work, such as a GetRequest result, then
            // sleeps 10 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        // Runs only what the main looper already holds and does not wait for other threads, so
        // network results need await.
        ShadowLooper.idleMainLooper();
    }
}
