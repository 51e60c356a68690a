/*
 * Checks the layers beneath the screens without building any activity. The version call goes
 * through the API helper to the backend, and a user-info task for an unknown user must end in its
 * listener's failure callback. A raw Caller post to a port with nothing listening returns a null
 * body, and NetworkBean turns a null or non-JSON body into an empty code. The last test writes,
 * reads back and clears both the meal-record draft table and the footprint cache through their
 * singleton DAOs, so it leaves neither behind for later tests.
 */
package com.dorsadex;

import static com.dorsadex.model.MealRecordType.CANTINGYONGCAN;
import static com.dorsadex.model.MealRecordType.ZIJIZUO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorsadex.db.dao.MealRecordDao;
import com.dorsadex.db.dao.QuangWangZuJiDao;
import com.dorsadex.model.MealRecordPO;
import com.dorsadex.task.GetUserInfoTask;
import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.network.core.Caller;
import com.peldanex.common.network.model.NetworkBean;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** The network layer and the local database that every screen rests on. */
public class CoreTest extends AppTest {

    @Test
    public void versionComesFromTheBackendThroughTheRealCaller() {
        NetworkBean version = api().getVersion();
        // This is the code that the failure test below requires a failed task's reply not to
        // carry.
        assertEquals("10020", version.getCode());
        assertEquals(1, version.getData().optInt("version"));
    }

    @Test
    public void failureRepliesAndAnUnreachableServerReachTheTaskAsFailures() throws Exception {
        // Slot 0 takes the code and slot 1 the message. An array is used because the anonymous
        // listener can only write through an effectively final local.
        String[] failure = new String[2];
        new GetUserInfoTask("no-such-user", new SimpleTaskListener() {
            @Override
            public void success(JSONObject data) {
            }

            @Override
            public void failure(String code, String message) {
                failure[0] = code;
                failure[1] = message;
            }
        }).execute();
        // execute() returns before the reply arrives, so the assertions wait until the failure
        // callback has filled slot 0; a success callback would leave it null.
        waitFor(() -> failure[0] != null);
        assertFalse("10020".equals(failure[0]));
        assertTrue(failure[1].length() > 0);

        int closedPort;
        // Binding port 0 lets the system pick a free port, and the socket closes at the end of the
        // block, leaving a port number on which a connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String body = new Caller().httpPost(new HashMap<>(), "http://127.0.0.1:" + closedPort + "/index.php/FanApi/version/getVersionInfo");
        // Caller reports the refused connection as a null body instead of throwing, and
        // NetworkBean accepts that null with an empty code and null data.
        assertNull(body);
        NetworkBean unreachable = new NetworkBean(body);
        assertEquals("", unreachable.getCode());
        assertNull(unreachable.getData());
        assertEquals("", new NetworkBean("<html>").getCode());
    }

    @Test
    public void draftsAndTheFootprintCacheLiveInTheAssetDatabase() {
        MealRecordPO draft = new MealRecordPO();
        draft.setRecord_type(CANTINGYONGCAN.id);
        draft.setName("小馆");
        draft.setDelicious_rating(4f);
        draft.setMeal_time(1700000000000L);
        // Drafts are looked up by record type: the CANTINGYONGCAN draft is found, a ZIJIZUO lookup
        // finds nothing, and clearing removes it.
        MealRecordDao.getInstance().insertOrUpdate(draft);
        MealRecordPO stored = MealRecordDao.getInstance().findNewMealRecord(CANTINGYONGCAN.id);
        assertEquals("小馆", stored.getName());
        assertEquals(1700000000000L, stored.getMeal_time());
        assertNull(MealRecordDao.getInstance().findNewMealRecord(ZIJIZUO.id));
        assertTrue(MealRecordDao.getInstance().clearMealRecord(CANTINGYONGCAN.id));
        assertNull(MealRecordDao.getInstance().findNewMealRecord(CANTINGYONGCAN.id));

        QuangWangZuJiDao cache = QuangWangZuJiDao.getInstance();
        assertTrue(cache.insertOrUpdate("{\"code\":\"10020\"}"));
        // A second insert replaces the first, so find returns only the latest string, and after
        // clear it returns null.
        assertTrue(cache.insertOrUpdate("{\"code\":\"10021\"}"));
        assertEquals("{\"code\":\"10021\"}", cache.find());
        assertTrue(cache.clear());
        assertNull(cache.find());
    }
}
