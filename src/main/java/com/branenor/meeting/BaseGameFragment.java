/*
 * Fragment base that gives subclasses shared protected context and view fields.
 */
package com.branenor.meeting;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseGameFragment extends Fragment {


    protected Context context;
    protected View view;
}
