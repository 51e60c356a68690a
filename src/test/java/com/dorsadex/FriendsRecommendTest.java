/*
 * Covers RecommendActivity, which lists users who have added me, and the SearchUserActivity it
 * opens. addButtonOf finds a row by the nickname it shows and returns its add button, and
 * toastAfter reads the reply the app shows. State put into the DemoHelper contact list and the
 * chat blacklist persists past one test, so the first test removes it in a finally block.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsadex.model.User;
import com.dorsadex.phone.PhoneNumberListActivity;
import com.dorsadex.phone.RecommendActivity;
import com.dorsadex.phone.SearchUserActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recommended friends (RecommendActivity) and the user search it opens. */
public class FriendsRecommendTest extends AppTest {

    /** The add button of the row that shows that nickname. */
    static View addButtonOf(ListView list, String nickname, int nameId, int addId) {
        // Waits until the row has been laid out, then finds it again, since the lambda's result
        // isn't kept.
        waitFor(() -> findRow(list, nickname, nameId) != null);
        return findRow(list, nickname, nameId).findViewById(addId);
    }

    /**
     * Scans only the child views that exist now, so a row that has scrolled out of the list's
     * children isn't found; contentEquals compares the text whatever CharSequence type it is.
     */
    private static View findRow(ListView list, String nickname, int nameId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(nameId);
            if (name != null && nickname.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void recommendListsWhoAddedMeAndAddsThem() throws Exception {
        User me = logIn("荐主");
        User fan = signUp("粉丝甲");
        User friend = signUp("老友乙");
        addFriend(fan, me);
        addFriend(friend, me);
        // Listing friend as a chat contact makes the app treat friend as already a friend.
        DemoHelper.getInstance().getContactList().put(friend.getUser_id(), friend.getNickname());
        try {
            Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
            ListView list = recommend.findViewById(R.id.shiyouquan_list);
            // Both fan and friend added me, so both appear.
            waitFor(() -> list.getAdapter().getCount() == 2);

            assertEquals(string(R.string.send_successful),
                    toastAfter(addButtonOf(list, "粉丝甲", R.id.recommend_user_name, R.id.recommend_user_add_friend)));
            assertTrue(added(me, fan));

            View addFriendAgain = addButtonOf(list, "老友乙", R.id.recommend_user_name, R.id.recommend_user_add_friend);
            // While friend is only a contact, the reply is already-your-friend; once friend is
            // also on the blacklist, the reply becomes user_already_in_contactlist, so the
            // blacklist check runs first.
            assertEquals(string(R.string.This_user_is_already_your_friend), toastAfter(addFriendAgain));
            EMClient.getInstance().contactManager().getBlackListUsernames().add(friend.getUser_id());
            assertEquals(string(R.string.user_already_in_contactlist), toastAfter(addFriendAgain));
            // Neither refusal sent a request.
            assertFalse(added(me, friend));

            recommend.findViewById(R.id.searchbtn).performClick();
            assertEquals(SearchUserActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
            recommend.findViewById(R.id.recommend_add_phone_user).performClick();
            assertEquals(PhoneNumberListActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
            recommend.findViewById(R.id.iv_cancel).performClick();
            assertTrue(recommend.isFinishing());
        } finally {
            // Both entries are undone here, even when an assertion fails, so later tests start
            // with neither.
            DemoHelper.getInstance().getContactList().remove(friend.getUser_id());
            EMClient.getInstance().contactManager().getBlackListUsernames().remove(friend.getUser_id());
        }
    }

    @Test
    public void searchFollowsTheTypedTextAndAddsFromARow() throws Exception {
        User me = logIn("寻友");
        // The nanoTime token makes both nicknames unique to this run, so the search counts depend
        // only on these two users.
        String token = String.valueOf(System.nanoTime());
        User first = signUp("阿甲" + token);
        signUp("阿甲" + token + "乙");

        Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        recommend.findViewById(R.id.searchbtn).performClick();
        Intent intent = shadowOf(recommend).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        EditText query = search.findViewById(R.id.query);
        ListView results = search.findViewById(R.id.result_list);
        View clear = search.findViewById(R.id.search_clear);

        query.setText(token);
        // The token alone matches both users, the token plus 乙 matches only the second, and an
        // unknown prefix matches none; typing the token again brings both back.
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, clear.getVisibility());
        query.setText(token + "乙");
        waitFor(() -> results.getAdapter().getCount() == 1);
        query.setText("无此人" + token);
        waitFor(() -> results.getAdapter().getCount() == 0);
        query.setText(token);
        waitFor(() -> results.getAdapter().getCount() == 2);

        // Clearing empties the field and leaves the clear button not visible, whether it is GONE
        // or INVISIBLE.
        clear.performClick();
        assertEquals("", query.getText().toString());
        assertTrue(clear.getVisibility() != View.VISIBLE);

        assertEquals(string(R.string.send_successful),
                toastAfter(addButtonOf(results, "阿甲" + token, R.id.recommend_user_name, R.id.recommend_user_add_friend)));
        assertTrue(added(me, first));
    }
}
