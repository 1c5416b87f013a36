package com.rallarix.rs10;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallarix.rs10.activity.ChatActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.entity.GroupMemberDetailInfo;
import com.rallarix.rs10.activity.ChatGroupSettingActivity;
import com.rallarix.robot.entity.InviteMessage;
import com.rallarix.rs10.activity.ChatGroupInfoActivity;
import com.rallarix.rs10.activity.CreateChatGroupActivity;
import com.rallarix.rs10.activity.GroupInviteActivity;
import com.rallarix.rs10.activity.GroupInviteDetailActivity;
import com.rallarix.rs10.activity.HeadSettingActivity;
import com.rallarix.rs10.activity.InviteSearchActivity;
import com.rallarix.rs10.activity.InviteMsgsActivity;
import com.rallarix.rs10.activity.JoinChatGroupActivity;
import com.rallarix.rs10.activity.GroupUserDetailInfoActivity;
import com.rallarix.rs10.activity.GroupRobotDetailInfoActivity;
import com.rallarix.rs10.activity.ModifyGroupMemberNameActivity;
import com.rallarix.rs10.activity.ModifyGroupNameActivity;
import com.rallarix.rs10.activity.GroupUserInviteActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.fragment.ChatGroupFragment;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.adapter.GroupInfoAdapter;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.rs10.view.VoiceMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Chat tab's jobs (family chat groups of users and robots: groups and unread counts, create, find and join,
 * invitations, messages and voice, group settings) through the real screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAmrEncoder.class)
public class ChatGroupTest {

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        // The microphone: 8 kHz 16-bit mono arrives in real time, a quiet hum.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i % 2 == 1 ? (i / 20) % 2 : 0);
                }
                return size;
            }
        });
    }

    /**
     * Host.await with the clock running as on the phone: frames (animations, the chat's smooth
     * scrolls) run when due instead of being asked for again and again at a standing clock.
     */
    static void await(Callable<Boolean> condition) {
        Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The next activity any screen started. */
    static Intent next() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The controller of the last screen opened. */
    static ActivityController<? extends Activity> last;
    /** MainActivity's controller, from chatTab. */
    static ActivityController<? extends Activity> home;

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        last = Robolectric.buildActivity(cls, intent).setup();
        return (T) last.get();
    }

    /** Auto-login from the app's start to MainActivity, then the Chat tab. */
    static MainActivity chatTab(String phone) {
        return chatTab(phone, null);
    }

    /** The same with this robot bound in the account's group "Family". */
    static MainActivity chatTab(String phone, String robotId) {
        Host.signedIn(RuntimeEnvironment.getApplication(), phone, robotId);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainActivity main = open(MainActivity.class, next());
        home = last;
        main.findViewById(R.id.tab_4).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The app-bar's confirm/search/settings button. */
    static void appBarButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.app_bar)).getChildAt(2).performClick();
    }

    /** The positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView groups(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("3");
        return f.getView().findViewById(R.id.chat_group_recycler_view);
    }

    /** Another family member on another phone: the server's HTTP API and its own socket, as its app would use them. */
    static final class Peer {
        final long id;
        final String session;
        final List<JsonObject> got = new CopyOnWriteArrayList<>();
        private final DataOutputStream out;

        Peer(String phone) throws IOException {
            Host.signedIn(RuntimeEnvironment.getApplication(), phone, null);
            id = SharePreUtil.getLong(RuntimeEnvironment.getApplication(), "usr_id", 0);
            session = SharePreUtil.getString(RuntimeEnvironment.getApplication(), "session", "");
            Socket s = new Socket("127.0.0.1", Host.server().getSocketPort());
            out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        if (body[0] == '{') {
                            got.add(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
            send("/user/login", "id", id, "session", session);
            reply("/user/login");
        }

        synchronized void send(String cmd, Object... kv) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("cmd", cmd);
            for (int i = 0; i < kv.length; i += 2) {
                o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
            }
            byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
        }

        /** The first frame received with this cmd, taken off the list. */
        JsonObject reply(String cmd) {
            JsonObject[] found = new JsonObject[1];
            await(() -> {
                for (JsonObject o : got) {
                    if (o.get("cmd").getAsString().equals(cmd)) {
                        got.remove(o);
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        JsonObject http(String method, String... kv) throws IOException {
            StringBuilder form = new StringBuilder("userId=" + id + "&session=" + URLEncoder.encode(session, "UTF-8"));
            for (int i = 0; i < kv.length; i += 2) {
                form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server().getHttpPort()
                    + "/api/" + method).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        int createGroup(String name) throws IOException {
            JsonObject r = http("createGroup", "groupName", name);
            return new JsonParser().parse(r.get("smalltalkgroup").getAsString()).getAsJsonObject().get("gid").getAsInt();
        }

        void say(int gid, String text) throws IOException {
            byte[] amr = "#!AMR\n\u0004abcdefghijkl".getBytes(StandardCharsets.ISO_8859_1);
            send("/smalltalk/group/user_message", "id", "" + id, "gid", "" + gid, "text", text,
                    "voiceBase64Str", Base64.getEncoder().encodeToString(amr));
            reply("/smalltalk/group/user_message");
        }
    }

    /** A group "Kin" created by ownerPhone that joinerPhone asked to join and was let in; both stay online. */
    static Peer[] group(String joinerPhone, String ownerPhone, int[] gid) throws IOException {
        Peer joiner = new Peer(joinerPhone);
        Peer owner = new Peer(ownerPhone);
        gid[0] = owner.createGroup("Kin");
        joiner.send("/smalltalk/user/request_to_join_group", "id", joiner.id, "gid", gid[0], "postscript", "me");
        long i = new JsonParser().parse(owner.reply("/smalltalk/user/request_to_join_group").get("invite_message")
                .getAsString()).getAsJsonObject().get("i").getAsLong();
        owner.send("/reply/user", "i", i, "state", 1, "id", owner.id, "gid", gid[0]);
        owner.reply("/reply/user/response");
        return new Peer[] {joiner, owner};
    }

    /** The same with this phone's user joining the peer's group; this user is offline. */
    static Peer groupWith(String myPhone, String peerPhone, int[] gid) throws IOException {
        Peer[] p = group(myPhone, peerPhone, gid);
        p[0].out.close();
        return p[1];
    }

    static List<VoiceMessage> rows(long gid) {
        return VoiceMessageManager.getInstance().queryRecentMessagesLimit(System.currentTimeMillis() + 1, gid, 100);
    }

    @Test
    public void offlineAndLiveMessagesTypedAndSpokenSendDeleteAndPage() throws Exception {
        int[] gid = new int[1];
        Peer kin = groupWith("13880010002", "13880010003", gid);
        for (int n = 1; n <= 3; n++) {
            kin.say(gid[0], "offline " + n);
        }
        // offline messages and unread counts: the app starts after they were sent
        Host.signedIn(RuntimeEnvironment.getApplication(), "13880010002", null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainActivity main = open(MainActivity.class, next());
        main.findViewById(R.id.tab_4).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
        RecyclerView list = groups(main);
        // the tab's own first load is answered before the resume asks again
        await(() -> list.getAdapter().getItemCount() == 1);
        await(() -> rows(gid[0]).size() == 3 && rows(gid[0]).get(2).getState() == 3);
        // the user leaves the app and comes back: the tab reloads its groups
        last.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 1
                && ((GroupMemberInfo) ((GroupInfoAdapter) list.getAdapter()).getItem(0)).getUnReadNum() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ChatActivity chat = open(ChatActivity.class, next());
        ListView lv = chat.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(0, GroupChatManager.getInstance().getUnreadCount(gid[0]));

        // playing: tapping a received row plays its downloaded file
        VoiceMessage first = rows(gid[0]).get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getLocation()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_oppo).performClick();
        assertTrue(VoiceMessageHandler.isPlaying);
        assertTrue(VoiceMessageManager.getInstance().queryById(first.getId()).getIsRead());
        last.pause().resume();
        assertFalse(VoiceMessageHandler.isPlaying);

        // live: a message arrives while the chat is open and the user is typing; the draft stays
        chat.findViewById(R.id.bt_switch).performClick();
        type(chat, R.id.et_text, "hel");
        kin.say(gid[0], "live");
        await(() -> lv.getAdapter().getCount() == 4);
        assertEquals("hel", ((EditText) chat.findViewById(R.id.et_text)).getText().toString());

        // a typed message is spoken and sent with its text
        type(chat, R.id.et_text, "hello");
        chat.findViewById(R.id.bt_send).performClick();
        JsonObject heard = new JsonParser().parse(kin.reply("/smalltalk/group/user_message/other")
                .get("smalltalk_message").getAsString()).getAsJsonObject();
        assertEquals("hello", heard.get("text").getAsString());
        assertTrue("the spoken AMR travels with it", heard.get("duration").getAsLong() > 0);
        await(() -> ((VoiceMessage) lv.getAdapter().getItem(4)).getState() == 2);

        // a held talk button records a voice message, saved at once and then sent
        View speak = chat.findViewById(R.id.bt_speak);
        chat.findViewById(R.id.bt_switch).performClick();
        long t0 = new Date().getTime();
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> new Date().getTime() - t0 > 1600);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        heard = new JsonParser().parse(kin.reply("/smalltalk/group/user_message/other")
                .get("smalltalk_message").getAsString()).getAsJsonObject();
        assertTrue(heard.get("duration").getAsLong() >= 1000);
        await(() -> lv.getAdapter().getCount() == 6 && ((VoiceMessage) lv.getAdapter().getItem(5)).getState() == 2);
        assertEquals(1, rows(gid[0]).get(5).getDuration());

        // long-press, confirm, and the row is gone here and from the chat's history
        lv.getAdapter().getView(5, null, lv).findViewById(R.id.tv_self).performLongClick();
        confirm();
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals(5, rows(gid[0]).size());

        // a chat opened with nothing unread shows the last 5; pulling down pages back
        kin.say(gid[0], "more");
        await(() -> lv.getAdapter().getCount() == 6);
        Intent again = new Intent(chat, ChatActivity.class).putExtra("gid", (long) gid[0]).putExtra("gname", "Kin");
        ChatActivity reopened = open(ChatActivity.class, again);
        ListView lv2 = reopened.findViewById(R.id.lv);
        assertEquals(5, lv2.getAdapter().getCount());
        reopened.onRefresh();
        assertEquals(6, lv2.getAdapter().getCount());
        assertEquals("offline 1", ((VoiceMessage) lv2.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void removedMemberRejoinsFromTheInviteNotificationAndResends() throws Exception {
        int[] gid = new int[1];
        Peer kin = groupWith("13880010004", "13880010005", gid);
        MainActivity main = chatTab("13880010004");
        RecyclerView list = groups(main);
        await(() -> list.getAdapter().getItemCount() == 1);
        Intent intent = new Intent(main, ChatActivity.class).putExtra("gid", (long) gid[0]).putExtra("gname", "Kin");
        ChatActivity chat = open(ChatActivity.class, intent);

        // the owner removes this user, who is told so
        long me = SharePreUtil.getLong(chat, "usr_id", 0);
        kin.send("/smalltalk/user/delete", "gid", gid[0], "beDeleteId", me, "id", kin.id);
        kin.reply("/smalltalk/user/delete");
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString()
                .startsWith(chat.getString(R.string.you_are_removed_from_chat_group)));

        // states: a message to a group one no longer belongs to fails (state 1)
        chat.findViewById(R.id.bt_switch).performClick();
        type(chat, R.id.et_text, "anyone?");
        chat.findViewById(R.id.bt_send).performClick();
        await(() -> rows(gid[0]).size() == 1 && rows(gid[0]).get(0).getState() == 1);

        // an invitation arrives as a notification that opens the answer screen
        kin.send("/invite/user", "gid", "" + gid[0], "invite_id", "" + kin.id, "invited_phone", "13880010004",
                "model", "RS10", "postscript", "come back");
        kin.reply("/invite/user/response");
        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        GroupUserInviteActivity answer = open(GroupUserInviteActivity.class, next());
        assertEquals("come back", ((TextView) answer.findViewById(R.id.tv_postscript)).getText().toString());
        answer.findViewById(R.id.bt_confirm).performClick();
        await(answer::isFinishing);
        kin.reply("/smalltalk/user/join");

        // tapping the failed message sends it again
        ListView lv = chat.findViewById(R.id.lv);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_self).performClick();
        JsonObject heard = new JsonParser().parse(kin.reply("/smalltalk/group/user_message/other")
                .get("smalltalk_message").getAsString()).getAsJsonObject();
        assertEquals("anyone?", heard.get("text").getAsString());
        await(() -> rows(gid[0]).get(0).getState() == 2);

        // the owner dissolves the group: the chat closes and its messages go
        kin.send("/smalltalk/group/delete", "gid", "" + gid[0], "id", "" + kin.id, "role", "2");
        await(chat::isFinishing);
        assertEquals(chat.getString(R.string.group_dissolve, "Kin"), ShadowToast.getTextOfLatestToast().toString());
        assertTrue(rows(gid[0]).isEmpty());
    }

    /** The local history the chat screens read (VoiceMessageManager on greenDAO). */
    @Test
    public void messageStoreQueries() {
        VoiceMessageManager db = VoiceMessageManager.getInstance();
        db.init(RuntimeEnvironment.getApplication(), "7");
        long[] ids = new long[8];
        for (int n = 0; n < 8; n++) {
            VoiceMessage m = new VoiceMessage();
            m.setGroup(n < 7 ? 1 : 2);
            m.setTime(1000 + n);
            m.setIndex(50 - n);
            m.setContent("m" + n);
            m.setLocation("/nowhere/m" + n + ".amr");
            ids[n] = db.saveMessage(m);
        }
        VoiceMessage other = new VoiceMessage();
        other.setUser("8");
        other.setGroup(1);
        other.setTime(2000);
        db.saveMessage(other);
        db.markDeleted(ids[5]);

        List<VoiceMessage> last = db.queryRecentMessagesLimit(5000, 1, 3);
        assertEquals("oldest first, this user's, not deleted", "m3 m4 m6",
                last.get(0).getContent() + " " + last.get(1).getContent() + " " + last.get(2).getContent());
        List<VoiceMessage> older = db.queryRecentMessages(last.get(0).getTime(), 1);
        assertEquals(3, older.size());
        assertEquals("m0", older.get(0).getContent());
        assertEquals("the highest server index", 50, db.getMaxIndex(1));
        assertEquals(2, db.updateState(ids[0], 2).getState());
        assertEquals("hi", db.updateContent(ids[1], "hi", 1).getContent());
        assertNull(db.updateState(9999, 2));
        db.deleteByGroup(1);
        assertTrue(db.queryRecentMessagesLimit(5000, 1, 10).isEmpty());
        assertEquals(1, db.queryRecentMessagesLimit(5000, 2, 10).size());
    }

    @Test
    public void ownerRenamesManagesMembersAndDissolves() throws Exception {
        int[] gid = new int[1];
        Peer[] p = group("13880010006", "13880010007", gid);
        Peer kin = p[0];
        p[1].out.close();
        Peer friend = new Peer("13880010010");
        MainActivity main = chatTab("13880010007");
        Intent intent = new Intent(main, ChatActivity.class).putExtra("gid", (long) gid[0]).putExtra("gname", "Kin");
        ChatActivity chat = open(ChatActivity.class, intent);

        // members (people first, the owner first of them) and the invite tile
        appBarButton(chat);
        Intent settingsStart = next();
        ChatGroupSettingActivity settings = open(ChatGroupSettingActivity.class, settingsStart);
        RecyclerView members = settings.findViewById(R.id.rv);
        TextView groupName = settings.findViewById(R.id.tv_group_nickname);
        await(() -> members.getAdapter().getItemCount() == 3 && groupName.getText().length() > 0);
        GroupMemberDetailInfo owner = (GroupMemberDetailInfo) ((BaseQuickAdapter) members.getAdapter()).getItem(0);
        assertEquals(2, owner.getRole());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bt_dissolve_group).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.bt_quit).getVisibility());

        // rename; the members hear it and the chat takes the new title
        settings.findViewById(R.id.group_name_container).performClick();
        Intent renameStart = next();
        ModifyGroupNameActivity rename = open(ModifyGroupNameActivity.class, renameStart);
        type(rename, R.id.et, "Clan");
        appBarButton(rename);
        await(rename::isFinishing);
        shadowOf(settings).receiveResult(renameStart, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Clan", ((TextView) settings.findViewById(R.id.tv_group_nickname)).getText().toString());
        assertEquals(3, shadowOf(settings).getResultCode());
        assertTrue(kin.reply("/smalltalk/group/update").get("smalltalkgroup").getAsString().contains("Clan"));

        // a preset avatar goes to the server, which tells the members
        settings.findViewById(R.id.avatar_container).performClick();
        Intent headStart = next();
        HeadSettingActivity head = open(HeadSettingActivity.class, headStart);
        GridView grid = head.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        shadowOf(settings).receiveResult(headStart, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
        assertTrue(kin.reply("/smalltalk/group/update").get("smalltalkgroup").getAsString().contains("/files/group/"));

        // invite a registered phone number from the last tile
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(2).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_user_container).performClick();
        GroupInviteActivity byPhone = open(GroupInviteActivity.class, next());
        type(byPhone, R.id.et_num, "13880010010");
        appBarButton(byPhone);
        InviteSearchActivity person = open(InviteSearchActivity.class, next());
        assertEquals("13880010010", ((TextView) person.findViewById(R.id.tv_phone)).getText().toString());
        type(person, R.id.et_msg, "hi friend");
        person.findViewById(R.id.bt_invite).performClick();
        assertTrue(friend.reply("/invite/user").get("invite_message").getAsString().contains("hi friend"));

        // make the member an admin, rename them in the group, then remove them
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(1).performClick();
        Intent detailStart = next();
        GroupUserDetailInfoActivity detail = open(GroupUserDetailInfoActivity.class, detailStart);
        detail.findViewById(R.id.tv_role).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> shadowOf(detail).getResultCode() == 34);
        assertTrue(kin.http("queryChatGroupUser", "groupId", "" + gid[0]).get("smalltalkUser").getAsString()
                .contains("\"role\":1"));
        detail.findViewById(R.id.tv_group_nickname).performClick();
        ModifyGroupMemberNameActivity nick = open(ModifyGroupMemberNameActivity.class, next());
        type(nick, R.id.et, "Aunt");
        appBarButton(nick);
        await(() -> shadowOf(nick).getResultCode() == 56);
        detail.findViewById(R.id.bt_delete).performClick();
        await(() -> shadowOf(detail).getResultCode() == 33);
        assertEquals("Aunt", kin.reply("/smalltalk/user/delete").get("userNickName").getAsString());
        shadowOf(settings).receiveResult(detailStart, 33, null);
        await(() -> members.getAdapter().getItemCount() == 2);

        // dissolve closes settings and the chat
        settings.findViewById(R.id.bt_dissolve_group).performClick();
        confirm();
        await(settings::isFinishing);
        assertEquals(4, shadowOf(settings).getResultCode());
        shadowOf(chat).receiveResult(settingsStart, 4, null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void findGroupByOwnerPhoneAskToJoinAndAcceptAnInvitation() throws Exception {
        Peer kin = new Peer("13880010009");
        int far = kin.createGroup("Far");
        MainActivity main = chatTab("13880010008");
        View tab = main.getSupportFragmentManager().findFragmentByTag("3").getView();

        // search by the owner's phone, open the group, ask to join; the owner lets us in
        tab.findViewById(R.id.tv_add_group).performClick();
        JoinChatGroupActivity search = open(JoinChatGroupActivity.class, next());
        type(search, R.id.et, "13880010009");
        appBarButton(search);
        RecyclerView found = search.findViewById(R.id.rv);
        await(() -> found.getAdapter().getItemCount() == 1);
        // a registered phone that owns no group: the list empties
        type(search, R.id.et, "13880010008");
        appBarButton(search);
        await(() -> found.getAdapter().getItemCount() == 0);
        type(search, R.id.et, "13880010009");
        appBarButton(search);
        await(() -> found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 2000);
        found.getChildAt(0).performClick();
        ChatGroupInfoActivity info = open(ChatGroupInfoActivity.class, next());
        info.findViewById(R.id.bt_join).performClick();
        await(info::isFinishing);
        assertEquals(22, shadowOf(info).getResultCode());
        long i = new JsonParser().parse(kin.reply("/smalltalk/user/request_to_join_group").get("invite_message")
                .getAsString()).getAsJsonObject().get("i").getAsLong();
        kin.send("/reply/user", "i", i, "state", 1, "id", kin.id, "gid", far);
        RecyclerView list = groups(main);
        await(() -> list.getAdapter().getItemCount() == 1);

        // an invitation shows the tab's dot; the list opens it and it is accepted there
        int far2 = kin.createGroup("Far2");
        kin.send("/invite/user", "gid", "" + far2, "invite_id", "" + kin.id, "invited_phone", "13880010008",
                "model", "RS10", "postscript", "join us");
        await(() -> tab.findViewById(R.id.ic_unread_dot).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.tv_verify).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.ic_unread_dot).getVisibility());
        InviteMsgsActivity invites = open(InviteMsgsActivity.class, next());
        ListView lv = invites.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        int pos = ((InviteMessage) lv.getAdapter().getItem(0)).getGid() == far2 ? 0 : 1;
        lv.performItemClick(null, pos, pos);
        GroupInviteDetailActivity detail = open(GroupInviteDetailActivity.class, next());
        detail.findViewById(R.id.bt_1).performClick();
        await(() -> shadowOf(detail).getResultCode() == 31);
        home.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void memberSeesRenameHasNoOwnerRightsAndQuits() throws Exception {
        int[] gid = new int[1];
        Peer kin = groupWith("13880010011", "13880010012", gid);
        MainActivity main = chatTab("13880010011");
        Intent intent = new Intent(main, ChatActivity.class).putExtra("gid", (long) gid[0]).putExtra("gname", "Kin");
        ChatActivity chat = open(ChatActivity.class, intent);

        // the owner renames the group and the open chat's title follows
        kin.send("/smalltalk/group/update", "id", "" + kin.id, "role", "2", "gid", "" + gid[0], "groupName", "Clan");
        TextView title = (TextView) ((ViewGroup) chat.findViewById(R.id.app_bar)).getChildAt(3);
        await(() -> title.getText().toString().equals("Clan"));

        // Role rules: a member may not change the avatar or the name, nor remove or rename the owner
        appBarButton(chat);
        Intent settingsStart = next();
        ChatGroupSettingActivity settings = open(ChatGroupSettingActivity.class, settingsStart);
        RecyclerView members = settings.findViewById(R.id.rv);
        await(() -> members.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, settings.findViewById(R.id.bt_dissolve_group).getVisibility());
        settings.findViewById(R.id.avatar_container).performClick();
        settings.findViewById(R.id.group_name_container).performClick();
        assertEquals(settings.getString(R.string.no_role), ShadowToast.getTextOfLatestToast().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(0).performClick();
        GroupUserDetailInfoActivity ownerInfo = open(GroupUserDetailInfoActivity.class, next());
        assertEquals(View.GONE, ownerInfo.findViewById(R.id.bt_delete).getVisibility());
        assertFalse(ownerInfo.findViewById(R.id.tv_group_nickname).hasOnClickListeners());
        assertFalse(ownerInfo.findViewById(R.id.tv_role).hasOnClickListeners());
        members.getChildAt(1).performClick();
        GroupUserDetailInfoActivity mine = open(GroupUserDetailInfoActivity.class, next());
        assertEquals(View.GONE, mine.findViewById(R.id.bt_delete).getVisibility());
        assertTrue("one's own group nickname", mine.findViewById(R.id.tv_group_nickname).hasOnClickListeners());

        // quitting tells the group and closes the chat
        settings.findViewById(R.id.bt_quit).performClick();
        confirm();
        await(settings::isFinishing);
        assertEquals(4, shadowOf(settings).getResultCode());
        assertEquals((long) SharePreUtil.getLong(chat, "usr_id", 0), kin.reply("/smalltalk/user/quit").get("id").getAsLong());
        shadowOf(chat).receiveResult(settingsStart, 4, null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void robotMemberDetailsRenameAndUnbind() {
        MainActivity main = chatTab("13880010013", "Y10B0011");
        RecyclerView list = groups(main);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ChatActivity chat = open(ChatActivity.class, next());
        appBarButton(chat);
        ChatGroupSettingActivity settings = open(ChatGroupSettingActivity.class, next());
        RecyclerView members = settings.findViewById(R.id.rv);
        TextView groupName = settings.findViewById(R.id.tv_group_nickname);
        await(() -> members.getAdapter().getItemCount() == 3 && groupName.getText().toString().equals("Family"));

        // the robot tile shows its device number and group; its group nickname is renamed
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(1).performClick();
        Intent detailStart = next();
        GroupRobotDetailInfoActivity robot = open(GroupRobotDetailInfoActivity.class, detailStart);
        assertEquals("Y10B0011", ((TextView) robot.findViewById(R.id.tv_device_num)).getText().toString());
        assertEquals("Family", ((TextView) robot.findViewById(R.id.tv_bind_group)).getText().toString());
        robot.findViewById(R.id.tv_bind_nickname).performClick();
        Intent nickStart = next();
        ModifyGroupMemberNameActivity nick = open(ModifyGroupMemberNameActivity.class, nickStart);
        assertEquals("Robo", ((EditText) nick.findViewById(R.id.et)).getText().toString());
        type(nick, R.id.et, "Bao");
        appBarButton(nick);
        await(() -> shadowOf(nick).getResultCode() == 56);
        shadowOf(robot).receiveResult(nickStart, 56, shadowOf(nick).getResultIntent());
        assertEquals("Bao", ((TextView) robot.findViewById(R.id.tv_bind_nickname)).getText().toString());
        robot.onBackPressed();
        shadowOf(settings).receiveResult(detailStart, shadowOf(robot).getResultCode(), null);
        await(() -> "Bao".equals(((GroupMemberDetailInfo) ((BaseQuickAdapter) members.getAdapter()).getItem(1))
                .getRobot_group_nickname()));

        // unbinding it from the group
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(1).performClick();
        detailStart = next();
        GroupRobotDetailInfoActivity again = open(GroupRobotDetailInfoActivity.class, detailStart);
        assertEquals("Bao", ((TextView) again.findViewById(R.id.tv_bind_nickname)).getText().toString());
        again.findViewById(R.id.bt_unbind).performClick();
        await(again::isFinishing);
        assertEquals(34, shadowOf(again).getResultCode());
        shadowOf(settings).receiveResult(detailStart, 34, null);
        await(() -> members.getAdapter().getItemCount() == 2);
        await(() -> RobotManager.getInstance().getRobot() == null);
    }

    @Test
    public void createGroupFromChatTabAndOpenIt() {
        MainActivity main = chatTab("13880010001");
        View root = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        await(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.add_device_iv).performClick();
        root.findViewById(R.id.tv_create_group).performClick();
        CreateChatGroupActivity create = open(CreateChatGroupActivity.class, next());
        type(create, R.id.et, "Home");
        appBarButton(create);
        await(create::isFinishing);
        assertEquals(1, shadowOf(create).getResultCode());
        home.pause().resume();
        RecyclerView list = groups(main);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ChatActivity chat = open(ChatActivity.class, next());
        assertEquals("Home", ((TextView) ((ViewGroup) chat.findViewById(R.id.app_bar)).getChildAt(3)).getText().toString());
    }
}
