/*
 * Feeds phone contacts to PhoneNumberListActivity through a provider registered under the
 * ContactsContract authority, then checks the sorted list, the letter headers, which rows can be
 * added, adding a friend, refusing my own number, and the alphabet bar. The test has to clear and
 * fill PhoneContacts.rows before it registers the provider, because every query reads that static
 * list. The provider keeps the last cursor it returned, so the test can check afterwards that the
 * app closed it.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsadex.activity.HomeActivity;
import com.dorsadex.model.User;
import com.dorsadex.phone.PhoneNumberListActivity;
import com.dorsadex.phone.RecommendActivity;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The phone contacts (PhoneNumberListActivity), opened from RecommendActivity. */
public class FriendsContactsTest extends AppTest {

    /** Plays the phone's contacts: answers the Phone.CONTENT_URI query with the rows a test puts in. */
    public static class PhoneContacts extends DeviceProvider {
        /**
         * The rows are static and shared by every query, which is why the test clears them before
         * adding its own.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();
        /**
         * The last cursor returned, kept so the test can check that the app closed it.
         */
        static Cursor answered;

        static void add(int contactId, String name, String number) {
            Map<String, Object> row = new HashMap<>();
            // _ID counts from 1 in the order rows were added, while LOOKUP_KEY comes from the
            // contact id, so two numbers of one contact share a key.
            row.put(Phone._ID, rows.size() + 1);
            row.put(Phone.CONTACT_ID, contactId);
            row.put(Phone.DISPLAY_NAME, name);
            row.put(Phone.NUMBER, number);
            row.put(Phone.PHOTO_ID, 0);
            row.put(Phone.LOOKUP_KEY, "lookup" + contactId);
            rows.add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only Phone.CONTENT_URI is answered; selection, args and sortOrder are ignored, so
            // rows come back in the order they were added and any sorting is done by the app.
            assertEquals(Phone.CONTENT_URI, uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that the row lacks is filled with null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return answered = cursor;
        }
    }

    /**
     * Splits a number 3-4-rest, so 13812345678 becomes 138 1234 5678.
     */
    private static String spaced(String phone) {
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Down time and event time are both now, and x is the view's horizontal centre, so only y
     * picks the spot.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void contactsAreSortedMarkedAddableAndJumpedTo() throws Exception {
        User me = logIn("我");
        User zhang = signUp("张三");
        PhoneContacts.rows.clear();
        // 张三 gets two numbers under contact 1; the list keeps only the spaced registered number.
        PhoneContacts.add(1, "张三", spaced(zhang.getMobile_phone()));
        PhoneContacts.add(1, "张三", "15000000001");
        PhoneContacts.add(2, "李四", "15000000002");
        PhoneContacts.add(3, "我", me.getMobile_phone());
        PhoneContacts.add(4, "王五", "15000000004");
        // The fifteen fillers take positions 0 to 14 (阿 0 to 4, 白 5 to 9, 陈 10 to 14), so the four
        // named contacts land at 15 to 18.
        String[] fillers = {"阿一", "阿二", "阿三", "阿四", "阿五", "白一", "白二", "白三", "白四", "白五", "陈一", "陈二", "陈三", "陈四", "陈五"};
        for (int i = 0; i < fillers.length; i++) {
            PhoneContacts.add(10 + i, fillers[i], "1500000010" + i);
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);

        Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        recommend.findViewById(R.id.recommend_add_phone_user).performClick();
        Activity contacts = Robolectric.buildActivity(PhoneNumberListActivity.class,
                shadowOf(recommend).getNextStartedActivity()).setup().get();
        ListView list = contacts.findViewById(R.id.contact_list);
        waitFor(() -> list.getAdapter() != null);
        // The app has closed the cursor it got from the query.
        assertTrue(PhoneContacts.answered.isClosed());

        // by pinyin: a..., bai..., chen..., lisi, wangwu, wo, zhangsan; 张三's second number is left out
        assertEquals(19, list.getAdapter().getCount());
        // 我 sorts after 王五 under the same letter W, so its row shows no header; only 我 and 张三 are
        // registered users, so only their add buttons are visible.
        String[] tail = {"李四", "王五", "我", "张三"};
        String[] headers = {"L", "W", null, "Z"};
        for (int i = 0; i < tail.length; i++) {
            View row = row(list, 15 + i);
            assertEquals(tail[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            TextView alpha = row.findViewById(R.id.alpha);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, alpha.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], alpha.getText().toString());
            }
            boolean registered = i >= 2;
            assertEquals(registered ? View.VISIBLE : View.GONE, row.findViewById(R.id.phonenumber_add_friend).getVisibility());
        }
        // The row shows the registered number without spaces, even though the contact holds the
        // spaced form.
        assertEquals(zhang.getMobile_phone(), ((TextView) row(list, 18).findViewById(R.id.tv_phone)).getText().toString());

        assertEquals(string(R.string.send_successful), toastAfter(row(list, 18).findViewById(R.id.phonenumber_add_friend)));
        assertTrue(added(me, zhang));
        // my own number: the stand-in refuses it; once signed in to chat as me, the app refuses it first
        View addMe = row(list, 17).findViewById(R.id.phonenumber_add_friend);
        // The first attempt on my own row fails with the request-failure text and 10030 appended;
        // after HomeActivity signs me in to chat, the app refuses with not_add_myself instead.
        assertEquals(string(R.string.Request_add_buddy_failure) + "10030", toastAfter(addMe));
        Robolectric.buildActivity(HomeActivity.class).setup(); // opening the app signs me in to chat
        assertEquals(me.getUser_id(), EMClient.getInstance().getCurrentUser());
        assertEquals(string(R.string.not_add_myself), toastAfter(addMe));

        // the alphabet bar: pressing "B" (third of 27 letters) shows it and moves the list to 白...
        list.setSelection(0);
        // Scrolling back to the top first makes the later check of position 5 depend only on the
        // bar.
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        View bar = contacts.findViewById(R.id.fast_scroller);
        TextView letter = contacts.findViewById(R.id.fast_position);
        // The bar is split into 27 equal slots, and 2.5/27 of its height is the centre of the
        // third slot, B; for a height of 540 that gives y=50, inside slot 40 to 60.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 2.5f / 27);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("B", letter.getText().toString());
        // The five 阿 rows fill positions 0 to 4, so the first 白 row sits at position 5.
        waitFor(() -> list.getFirstVisiblePosition() == 5);
        // Lifting the finger at the same spot hides the letter again.
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 2.5f / 27);
        assertEquals(View.GONE, letter.getVisibility());

        contacts.findViewById(R.id.iv_cancel).performClick();
        assertTrue(contacts.isFinishing());
    }
}
