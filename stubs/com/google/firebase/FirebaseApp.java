// Stand-in for Firebase (an analytics, crash and push service that can't be reached here): it keeps what it is given.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp instance;
    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }
}
