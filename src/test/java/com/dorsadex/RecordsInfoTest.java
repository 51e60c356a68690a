/*
 * Checks the older meal-info screens and the year and month wheel pickers. MealInfoSimpleActivity
 * and MealInfoRestaurantActivity take amount and rating in their start intent and return them with
 * RESULT_OK; the restaurant one opens the class and tag pickers, whose selections live in static
 * sets on those activities and come back through returnTo. The wheel test builds MonthPicker and
 * YearPicker directly, reads what they draw through Robolectric's canvas shadow, and turns their
 * WheelView child to check the change listener and the getters.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dorsadex.activity.MealInfoRestaurantActivity;
import com.dorsadex.activity.MealInfoSimpleActivity;
import com.dorsadex.activity.SelectRestaurantClassActivity;
import com.dorsadex.activity.SelectRestaurantTagActivity;
import com.dorsadex.timepicker.MonthPicker;
import com.dorsadex.timepicker.YearPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The older meal-info screens with their class and tag pickers, and the year and month wheels. */
public class RecordsInfoTest extends AppTest {

    @Test
    public void olderMealInfoScreensReturnAmountRatingClassesAndTags() throws Exception {
        // Both values given in the intent must show on the screen, and the edited ones must come
        // back in the result.
        Intent given = new Intent().putExtra("amount", "30").putExtra("rating_delicious", 2f);
        MealInfoSimpleActivity simple = Robolectric.buildActivity(MealInfoSimpleActivity.class, given).setup().get();
        assertEquals("30", text(simple, R.id.et_amount));
        assertEquals(2f, rating(simple).getRating(), 0);
        ((EditText) simple.findViewById(R.id.et_amount)).setText("35");
        rating(simple).setRating(3f);
        simple.findViewById(R.id.iv_top_right).performClick();
        assertReturned(simple, "35", 3f);

        // These static sets persist between screens and tests and seed each picker's selection, so
        // they are emptied before the restaurant screen opens.
        SelectRestaurantClassActivity.class_id_set.clear();
        SelectRestaurantTagActivity.tag_set.clear();
        MealInfoRestaurantActivity info = Robolectric.buildActivity(MealInfoRestaurantActivity.class,
                new Intent().putExtra("amount", "120")).setup().get();
        // With no rating in the intent the screen starts at 5.
        assertEquals(5f, rating(info).getRating(), 0);

        info.findViewById(R.id.rl_class).performClick();
        SelectRestaurantClassActivity classes = Robolectric.buildActivity(SelectRestaurantClassActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        AbsListView classList = (AbsListView) classes.findViewById(R.id.lv_class);
        waitFor(() -> classList.getAdapter().getCount() == 11);
        View sichuan = tap(classList, 0);
        assertEquals(View.VISIBLE, sichuan.findViewById(R.id.iv_tick).getVisibility());
        View cantonese = tap(classList, 1);
        tap(classList, 2);
        waitForToast("最多只能选择2个类别");
        // Clicking a selected row again deselects it, hiding its tick and freeing a slot, so row 2
        // can then be taken.
        classList.performItemClick(cantonese, 1, 1);
        assertEquals(View.GONE, cantonese.findViewById(R.id.iv_tick).getVisibility());
        tap(classList, 2);
        classes.findViewById(R.id.iv_cancel).performClick();
        returnTo(info, classes);
        // Rows 0 and 2 are chosen; the label joins them with commas in no fixed order, hence the
        // comparison as sets.
        assertEquals(Set.of("川菜", "湘菜"), new HashSet<>(Arrays.asList(text(info, R.id.tv_class).split(","))));

        info.findViewById(R.id.rl_tag).performClick();
        SelectRestaurantTagActivity tags = Robolectric.buildActivity(SelectRestaurantTagActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        AbsListView tagGrid = (AbsListView) tags.findViewById(R.id.gv_tag);
        waitFor(() -> tagGrid.getAdapter().getCount() == 10);
        tap(tagGrid, 0);
        tap(tagGrid, 1);
        tap(tagGrid, 2);
        waitForToast("最多只能选择2个标签");
        // Leaving with iv_cancel still brings the two accepted tags back to the screen.
        tags.findViewById(R.id.iv_cancel).performClick();
        returnTo(info, tags);
        AbsListView shown = (AbsListView) info.findViewById(R.id.gv_tag);
        assertEquals(2, shown.getAdapter().getCount());

        ((EditText) info.findViewById(R.id.et_amount)).setText("150");
        info.findViewById(R.id.iv_top_right).performClick();
        assertReturned(info, "150", 5f);
    }

    @Test
    public void yearAndMonthWheelsShowTheirValuesStartNowAndReportChanges() {
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so one is added to match the picker's 1 to 12 values.
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        List<String> heard = new ArrayList<>();

        MonthPicker months = new MonthPicker(RuntimeEnvironment.getApplication());
        assertEquals(String.valueOf(month), months.getMonth());
        // The wheel draws the previous, current and next month and wraps: for month 1, (1 + 10) %
        // 12 + 1 gives 12 above and 1 % 12 + 1 gives 2 below; for month 12 the next is 12 % 12 + 1
        // = 1.
        assertEquals(List.of(String.valueOf((month + 10) % 12 + 1), String.valueOf(month), String.valueOf(month % 12 + 1)),
                drawn(months));
        months.setOnChangeListener(heard::add);
        WheelView monthWheel = (WheelView) months.getChildAt(0);
        // Moving one item forward fires the listener once with the next month's text.
        monthWheel.setCurrentItem(monthWheel.getCurrentItem() + 1);
        assertEquals(List.of(String.valueOf(month % 12 + 1)), heard);
        assertEquals(String.valueOf(month % 12 + 1), months.getMonth());

        YearPicker years = new YearPicker(RuntimeEnvironment.getApplication());
        assertEquals(String.valueOf(year), years.getYear());
        // The year wheel ends at the current year and wraps: item 0 is year - 7, so it appears
        // below the current year.
        assertEquals(List.of(String.valueOf(year - 1), String.valueOf(year), String.valueOf(year - 7)), drawn(years));
        years.setOnChangeListener(heard::add);
        ((WheelView) years.getChildAt(0)).setCurrentItem(0);
        // Index 1 because the month change is already in heard at index 0.
        assertEquals(String.valueOf(year - 7), heard.get(1));
        assertEquals(String.valueOf(year - 7), years.getYear());
    }

    /** The texts a picker draws, top to bottom. */
    private static List<String> drawn(View picker) {
        // An exact 400x400 measure and layout give the wheels a size, so draw renders their
        // visible items.
        int spec = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        picker.measure(spec, spec);
        picker.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        picker.draw(canvas);
        // Robolectric's legacy canvas shadow records each drawText call; the texts are read back
        // in the order they were drawn.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void assertReturned(Activity screen, String amount, float rating) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(amount, result.getStringExtra("amount"));
        // Ratings are compared exactly, and -1 makes a missing extra fail.
        assertEquals(rating, result.getFloatExtra("rating_delicious", -1), 0);
    }

    private static RatingBar rating(Activity screen) {
        return (RatingBar) screen.findViewById(R.id.ratingBar_delicious);
    }
}
