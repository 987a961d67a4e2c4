/*
 * Checks, under Robolectric, how the app's list adapters turn entries into rows. It covers the
 * photo picker's add cell, the status text of withdrawal records, comment reply wording, which row
 * type chat messages get, how private message text names the reader, and the room list's name and
 * online count. Each test builds an adapter from a few hand-made model objects. It then reads back
 * item counts, view types, or the text of a view found by id. The private helpers at the end build
 * messages and comments and pull one TextView's text from a freshly inflated row.
 */
package com.fenroza.yunshang.mobile.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.conversation.adapter.ChatAdapter;
import com.fenroza.yunshang.mobile.live.adapter.HallChatroomListAdapter;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.model.CashRecord;
import com.fenroza.yunshang.mobile.photo.adapter.PhotoSelAdapter;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the lists hold: which row, cell or text each entry gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Robolectric's application instance is the context for every adapter, view and saved login in
     * these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoPickerOffersAnAddCellUntilThreePhotos() {
        // The list must be mutable because the adapter appends the PHOTO_ADD marker into this same
        // list. That is why two photos give a count of three, with the marker at index 2.
        List<String> photos = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        PhotoSelAdapter adapter = new PhotoSelAdapter(photos);
        assertEquals(3, adapter.getItemCount());
        assertEquals(PhotoSelAdapter.PHOTO_ADD, photos.get(2));

        // With three photos the count is still three, so no add cell follows them.
        adapter.setPhotos(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void cashRecordShowsPendingOnlyForStatusZero() {
        CashRecord pending = new CashRecord();
        pending.setStatus(0);
        CashRecord paid = new CashRecord();
        paid.setStatus(1);
        // Status 0 must read as pending (提现中) and status 1 as paid (已到账).
        CashListAdapter adapter = new CashListAdapter(app, Arrays.asList(pending, paid));

        assertEquals("提现中", statusOf(adapter, 0));
        assertEquals("已到账", statusOf(adapter, 1));
    }

    @Test
    public void commentNamesWhomItAnswersUnlessNull() {
        CommentModel reply = comment("小明", "小红", "好");
        // The reply name is the four-letter text "null", not a Java null, and the adapter leaves
        // the reply part out for it.
        CommentModel plain = comment("小明", "null", "赞");
        CommentAdapter adapter = new CommentAdapter(Arrays.asList(reply, plain), app);
        FrameLayout parent = new FrameLayout(app);

        // The holder's itemView is itself the TextView, and binding the same holder twice shows
        // its text is replaced rather than added to.
        CommentAdapter.CommentViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // With a target the text is name, 回复, target, a full-width colon and content; without one
        // it is just name, colon and content.
        assertEquals("小明 回复 小红：好", ((TextView) holder.itemView).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("小明：赞", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void chatRowsAreReceivedOrSentBySender() {
        ChatMsgEntity fromOthers = new ChatMsgEntity();
        // true marks a message from someone else (IMVT_COM_MSG) and false one's own (IMVT_TO_MSG).
        fromOthers.setMsgType(true);
        ChatMsgEntity mine = new ChatMsgEntity();
        mine.setMsgType(false);
        ChatMsgViewAdapter room = new ChatMsgViewAdapter(app, Arrays.asList(fromOthers, mine), "");
        assertEquals(ChatMsgViewAdapter.IMsgViewType.IMVT_COM_MSG, room.getItemViewType(0));
        assertEquals(ChatMsgViewAdapter.IMsgViewType.IMVT_TO_MSG, room.getItemViewType(1));

        // ChatAdapter picks the row type from status and type together. Status 1 with type 1 is an
        // incoming picture, status 2 with type 5 an outgoing GIF, and status 0 with type 0
        // outgoing text.
        ChatAdapter pair = new ChatAdapter(app, Arrays.asList(message(1, 1, ""), message(2, 5, ""), message(0, 0, "")));
        assertEquals(ChatAdapter.CHAT_IN_PIC_ITEM, pair.getItemViewType(0));
        assertEquals(ChatAdapter.CHAT_OUT_GIF_ITEM, pair.getItemViewType(1));
        assertEquals(ChatAdapter.CHAT_OUT_TEXT_ITEM, pair.getItemViewType(2));
    }

    @Test
    public void privateTextNamesTheReaderAsYouFromEitherSide() {
        User me = new User();
        me.setUserId("8");
        // The logged-in user is saved with id 8, the same id passed as the adapter's last
        // argument.
        BaseLoginUtil.saveUser(app, me);
        // Both messages use the same template; only the status differs.
        List<IMMessage> messages = Arrays.asList(message(1, 0, "&&U&&送给&&H&&一朵花"), message(0, 0, "&&U&&送给&&H&&一朵花"));
        MessageListAdapter adapter = new MessageListAdapter(app, messages, new ListView(app), "", "", "小红", "7", "8");

        // With status 1 the first placeholder becomes the other side's name 小红 and the second
        // becomes 你; with status 0 the two swap.
        assertEquals("小红送给你一朵花", textOf(adapter, 0));
        assertEquals("你送给小红一朵花", textOf(adapter, 1));
    }

    @Test
    public void roomListRowShowsTheRoomsNameAndWhoIsIn() {
        InfoScene room = new InfoScene();
        room.setSceneId("11");
        room.setName("湖畔");
        room.setCurrOnline(3);
        // One room with three people online; the remaining constructor arguments are passed as the
        // adapter takes them.
        HallChatroomListAdapter adapter = new HallChatroomListAdapter(app, new ArrayList<>(Arrays.asList(room)), null, 1080, false);
        // With no convertView, getView inflates a new row.
        View row = adapter.getView(0, null, new ListView(app));
        assertEquals("湖畔", ((TextView) row.findViewById(R.id.action_text)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.online_text)).getText().toString());
    }

    /**
     * Each call inflates a new row into a throwaway parent and reads its content TextView.
     */
    private String textOf(MessageListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, new FrameLayout(app)).findViewById(R.id.textview_content)).getText().toString();
    }

    /**
     * Every message comes from "7", the same id given to MessageListAdapter, and has a fixed time;
     * status and type vary per call.
     */
    private static IMMessage message(int status, int type, String content) {
        IMMessage message = new IMMessage();
        message.setMsgStatus(status);
        message.setMsgType(type);
        message.setContent(content);
        message.setFromSubJid("7");
        message.setTime("2026-01-01 10:00:00");
        return message;
    }

    /**
     * Inflates a fresh row for the position and returns the text of its status view.
     */
    private String statusOf(CashListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, new FrameLayout(app)).findViewById(R.id.status_text)).getText().toString();
    }

    /**
     * Builds a comment with only nickname, reply name and content set.
     */
    private static CommentModel comment(String name, String replyName, String content) {
        CommentModel comment = new CommentModel();
        comment.setNickname(name);
        comment.setReplaynickname(replyName);
        comment.setContent(content);
        return comment;
    }
}
