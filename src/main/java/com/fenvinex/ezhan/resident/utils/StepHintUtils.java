package com.fenvinex.ezhan.resident.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Composes a hint from string resources into a TextView; the step label or tip stands out in bold.
 */
public class StepHintUtils {

    /** "step content" with the step label in bold. */
    public static void setStepHint(Activity activity, int contentRes, int stepRes, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The label comes first, then a space, then the content. "Step 1" and "Scan" give "Step 1
        // Scan" with "Step 1" in bold.
        appendBold(text, activity.getString(stepRes));
        text.append(' ').append(activity.getString(contentRes));
        textView.setText(text);
    }

    /** "step content1content2content3" with the step label in bold. */
    public static void setStepHint(Activity activity, int content1Res, int content2Res, int content3Res,
                                   int stepRes, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendBold(text, activity.getString(stepRes));
        // The three contents follow each other with no separator.
        text.append(' ').append(activity.getString(content1Res)).append(activity.getString(content2Res))
                .append(activity.getString(content3Res));
        textView.setText(text);
    }

    /** "content tip" with the tip in bold. */
    public static void showTip(Activity activity, int contentRes, int tipRes, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(contentRes));
        // A space separates the content from the bold tip.
        text.append(' ');
        appendBold(text, activity.getString(tipRes));
        textView.setText(text);
    }

    private static void appendBold(SpannableStringBuilder text, String part) {
        // The start is taken before appending, so the span covers exactly this part.
        int start = text.length();
        text.append(part);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from turning bold.
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
