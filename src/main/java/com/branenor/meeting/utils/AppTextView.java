/*
 * Text view that sets its typeface from the typeFace XML attribute. It loads the matching font
 * file from the app's assets each time a view is inflated from a layout, and falls back to
 * Utility.getNormalAppFont.
 */
package com.branenor.meeting.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.branenor.meeting.R;

public class AppTextView extends AppCompatTextView {

    /**
     * These values mirror the integers the typeFace attribute can hold; 0 is also the default when
     * the attribute is absent.
     */
    private int APP_FONT = 0;
    private int ARIAL_REGULAR = 1;
    private int ARIAL_ROUND = 2;
    private int UI_BOLD = 3;
    private int UI_LOW = 4;
    private int UI_MEDIUM = 5;
    private int UI_NORMAL = 6;

    private int typeFace;

    private Typeface typeface;
    /**
     * Views created in code skip init and keep the platform's default typeface.
     */
    public AppTextView(Context context) {
        super(context);
    }
    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    public AppTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppTextView);
        typeFace = a.getInt(R.styleable.AppTextView_typeFace, APP_FONT);
        // The attribute array is recycled as soon as its one value has been read.
        a.recycle();

        // Values 0 to 6 each load one asset; any other integer leaves typeface null, so the
        // fallback below applies. Example: typeFace 3 loads fonts/ui_bold.otf.
        if (typeFace == APP_FONT) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/app_font.ttf");
        } else if (typeFace == ARIAL_REGULAR) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/arial_regular.ttf");
        } else if (typeFace == ARIAL_ROUND) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/arial_round.ttf");
        } else if (typeFace == UI_BOLD) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/ui_bold.otf");
        }else if (typeFace == UI_LOW) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/ui_low.otf");
        }else if (typeFace == UI_MEDIUM) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/ui_medium.otf");
        }else if (typeFace == UI_NORMAL) {
            typeface =  Typeface.createFromAsset(context.getAssets(),"fonts/ui_normal.otf");
        }
        if(typeface != null) {
            setTypeface(typeface);
        } else {
            setTypeface(Utility.getNormalAppFont(context));
        }


    }
}
