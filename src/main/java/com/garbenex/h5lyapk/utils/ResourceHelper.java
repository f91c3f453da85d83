/*
 * Resolves dotted names such as "R.id.title" (type "id", name "title") to resource IDs in the
 * app's own package, and finds views in an activity by such names.
 */
package com.garbenex.h5lyapk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ResourceHelper {
    public static int getIdentifier(Context context, String name) {
        if (name != null) {
            // With a limit of 3, "R.id.a.b" yields the name "a.b"; a name with fewer than three
            // parts returns 0.
            String[] parts = name.split("\\.", 3);
            if (parts.length == 3) {
                return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
            }
        }
        return 0;
    }

    public static View getView(Activity activity, String name) {
        int id = getIdentifier(activity, name);
        return activity.findViewById(id);
    }
}
