/*
 * Stores a user name in the login preferences before each test, then drives the message and notice
 * managers against their stores. Saved chat messages come back by partner, paged and oldest first.
 * They also come back as one newest-first contact row per partner, carrying that partner's unread
 * notice count. Notices count as unread, per type or per user, until their status is set to 0, and
 * they can all be cleared.
 */
package com.fenroza.yunshang.mobile.message.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.Notice;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    private Context context;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the name is stored before any manager is created.
        context.getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).edit().putString("username", "10001").commit();
    }

    /**
     * Every test message has type 12 and status 1; type 12 is what the save helper polls for.
     */
    private IMMessage message(String from, String content, String time) {
        IMMessage m = new IMMessage();
        m.setFromSubJid(from);
        m.setContent(content);
        m.setTime(time);
        m.setNickname("n" + from);
        m.setMsgStatus(1);
        m.setType(12);
        return m;
    }

    private static Notice notice(String from, int type) {
        Notice n = new Notice();
        n.setFrom(from);
        n.setNoticeType(type);
        n.setStatus(1);
        return n;
    }

    /** saveIMMessage writes on a thread of its own: wait for the row. */
    private static void save(MessageManager manager, IMMessage m, int rows) throws InterruptedException {
        manager.saveIMMessage(m);
        // Polls up to 100 times at 20 ms, about two seconds in all, until the type-12 list holds
        // the expected cumulative count; the test passes 1, 2 and then 3.
        for (int i = 0; i < 100 && manager.getMessageListByType(12, 1, 10).size() < rows; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void chatHistoryAndContactsComeBackFromTheStore() throws Exception {
        MessageManager manager = MessageManager.getInstance(context);
        save(manager, message("20002", "hi", "2026-01-01 10:00:00"), 1);
        save(manager, message("20002", "again", "2026-01-01 10:05:00"), 2);
        save(manager, message("30003", "yo", "2026-01-01 11:00:00"), 3);
        NoticeManager.getInstance(context).saveNotice(notice("20002", 3));

        List<IMMessage> history = manager.getMessageListByFrom("20002", 1, 20);
        assertEquals(2, history.size());
        assertEquals("hi", history.get(0).getContent());
        assertEquals("again", history.get(1).getContent());
        // Page 2 of size 1 holds the older message, so pages count back from the newest while each
        // page lists oldest first.
        assertEquals(1, manager.getMessageListByFrom("20002", 2, 1).size());
        assertEquals("hi", manager.getMessageListByFrom("20002", 2, 1).get(0).getContent());

        List<ChartHisBean> contacts = manager.getRecentContactsWithLastMsg();
        assertEquals(2, contacts.size());
        assertEquals("30003", contacts.get(0).getFrom());
        assertEquals("again", contacts.get(1).getContent());
        // 20002 has the one unread notice saved above; 30003 has none.
        assertEquals(Integer.valueOf(1), contacts.get(1).getNoticeSum());
        assertEquals(Integer.valueOf(0), contacts.get(0).getNoticeSum());

        assertEquals(2, manager.delChatHisWithSb("20002"));
        assertEquals(0, manager.getMessageListByFrom("20002", 1, 20).size());
    }

    @Test
    public void noticesCountUnreadUntilMarkedRead() {
        NoticeManager notices = NoticeManager.getInstance(context);
        notices.saveNotice(notice("20002", 3));
        notices.saveNotice(notice("20002", 3));
        notices.saveNotice(notice("1", 2));
        notices.saveNotice(notice("10001", 3));

        // Four unread notices are saved but only 3 are counted for 10001, so the one sent from
        // 10001 itself is left out.
        assertEquals(3, notices.getUnReadNoticeCount("10001"));
        assertEquals(3, notices.getUnReadNoticeCountByType(3));

        notices.updateStatusByFrom("20002", 0);
        assertEquals(1, notices.getUnReadNoticeCountByType(3));
        // Marks the type 2 notice read; the only unread one left comes from 10001 and is not
        // counted.
        notices.updateStatusByType(0, 2);
        assertEquals(0, notices.getUnReadNoticeCount("10001"));

        notices.delAll();
        assertEquals(0, notices.getUnReadNoticeCountByType(3));
    }
}
