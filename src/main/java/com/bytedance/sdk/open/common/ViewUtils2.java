/*
 * Static helpers that change a view's visibility only when the change is real and the value is one
 * of the three View constants, and that remove duplicate strings from an array.
 */
package com.bytedance.sdk.open.common;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewUtils2 {

    /**
     * Null views, unchanged visibility and unknown values are all ignored, so setVisibility runs
     * only for an actual change.
     */
    public static void setVisibilityIfAllowed(View view, int visibility) {
        if (view == null) {
            return;

        }
        if (view.getVisibility() == visibility) {
            return;
        }
        if (!isAllowedVisibility(visibility)) {
            return;
        }
        view.setVisibility(visibility);

    }

    public static boolean isAllowedVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    /**
     * Null and empty input come back as the same array object.
     */
    public static String[] removeDuplicates(String[] originalData) {
        try {
            if (originalData != null && originalData.length > 0) {
                List<String> list = new ArrayList<>(Arrays.asList(originalData));
                // A HashSet keeps one copy of each string, so the result's order need not follow
                // the input: {"a","b","a"} gives two elements in any order.
                Set<String> set = new HashSet<>(list);
                String[] newData = set.toArray(new String[0]);
                return newData;
            } else {
                return originalData;
            }
        } catch (Exception e) {
            // On any exception the stack trace is printed and the original array is returned
            // unchanged.
            e.printStackTrace();
        }
        return originalData;
    }
}
