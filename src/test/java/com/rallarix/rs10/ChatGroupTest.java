package com.rallarix.rs10;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.rs10.activity.ChatActivity;
import com.rallarix.rs10.activity.CreateChatGroupActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.fragment.ChatGroupFragment;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chat tab's jobs (shared/notes/jobs.md E) through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {

    /** The next activity any screen started. */
    static Intent next() {
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Auto-login from the app's start to MainActivity, then the Chat tab. */
    static MainActivity chatTab(String phone) {
        Host.signedIn(RuntimeEnvironment.getApplication(), phone, null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainActivity main = open(MainActivity.class, next());
        main.findViewById(R.id.tab_4).performClick();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The app-bar's confirm/search/settings button. */
    static void appBarButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.app_bar)).getChildAt(2).performClick();
    }

    static RecyclerView groups(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("3");
        return f.getView().findViewById(R.id.chat_group_recycler_view);
    }

    @Test
    public void createGroupFromChatTabAndOpenIt() {
        MainActivity main = chatTab("13880010001");
        View root = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        Host.await(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.add_device_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(android.R.id.content).findViewWithTag(null);
        root.findViewById(R.id.tv_create_group).performClick();
        CreateChatGroupActivity create = open(CreateChatGroupActivity.class, next());
        type(create, R.id.et, "Home");
        appBarButton(create);
        Host.await(create::isFinishing);
        assertEquals(1, shadowOf(create).getResultCode());
        main.onResume();
        RecyclerView list = groups(main);
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ChatActivity chat = open(ChatActivity.class, next());
        assertEquals("Home", ((TextView) ((ViewGroup) chat.findViewById(R.id.app_bar)).getChildAt(3)).getText().toString());
    }
}
