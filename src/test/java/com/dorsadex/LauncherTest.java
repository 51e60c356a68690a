/*
 * Checks that the app's launch intent opens HomeActivity with three of its views visible, and
 * prints an outline of that first screen. The launch intent comes from the package manager and is
 * handed to Robolectric to build and set up the activity. describe then walks the view tree depth
 * first from the window's decor view, appending one line for each visible view that has an app
 * resource id.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorsadex.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the app opens from its launcher. Run alone, it prints what the first screen shows. */
public class LauncherTest extends AppTest {

    @Test
    public void launcherOpensHomeWithItsThreeEntries() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The application object is checked first, since the launch intent below is looked up
        // through this context's package manager and package name.
        assertEquals(ProfessonFanApplication.class, context.getClass());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start, resume and visible, so the views are
        // laid out and can be inspected.
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        StringBuilder screen = new StringBuilder(home.getClass().getSimpleName()).append(" shows:\n");
        describe(home.getWindow().getDecorView(), screen);
        System.out.println(screen);

        // Each of these ids must exist in the layout; findViewById returning null would end the
        // test with a NullPointerException rather than an assertion failure.
        for (int id : new int[] {R.id.iv_shiji, R.id.iv_my, R.id.iv_mianfeiyiqichi}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    /**
     * Appends a line such as "  name (TextView) \"text\"" for each qualifying view, then recurses
     * into every child in index order.
     */
    private static void describe(View view, StringBuilder out) {
        // Returning here also skips the whole subtree, so children of an invisible or gone parent
        // are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Android resource ids carry the package in their top byte, and 0x7f is the app's own
        // package: 0x7f0a0012 >>> 24 gives 0x7f, while framework ids such as 0x01020002 give 0x01
        // and are left out; the id > 0 check drops views without an id (-1).
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(" (").append(view.getClass().getSimpleName()).append(")");
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append("\"");
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // Robolectric's drawable shadow records the resource id a drawable was inflated
                // from; a drawable built in code has none, which the check below filters out.
                int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (res > 0) {
                    out.append(" image ").append(view.getResources().getResourceEntryName(res));
                }
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
