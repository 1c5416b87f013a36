/*
 * Checks what CosplayActivity sends for the robot to say and what FeedbackActivity sends. Typed
 * text goes out through the keyboard's send action. A preset is added through
 * CustomizationActivity, whose result is fed back; the preset is spoken on a tap and removed after
 * a confirmed long press. Counts of shown and spoken lines are taken first, so only growth is
 * checked. Feedback is rejected when empty and, once sent, reaches the server as the phone number,
 * a colon and the text.
 */
package com.rallarix.rs10.unreached;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.CosplayActivity;
import com.rallarix.rs10.activity.CustomizationActivity;
import com.rallarix.rs10.activity.FeedbackActivity;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Texts for the robot to say (CosplayActivity, its presets in CustomizationActivity) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class RobotTextsTest {

    @After
    public void release() {
        App.release();
    }

    /**
     * On each check the list is measured and laid out until both its adapter's item count and its
     * laid-out children equal count. The adapter must already be set when the first check runs.
     */
    private static RecyclerView presets(CosplayActivity cosplay, int count) {
        RecyclerView list = cosplay.findViewById(R.id.rv_customizations);
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return list;
    }

    @Test
    public void theRobotSaysTypedTextAndPresetsThatCanBeAddedAndDeleted() {
        GroupRobot robot = App.start("13810010401", "Y10B0010");
        CosplayActivity cosplay = Robolectric.buildActivity(CosplayActivity.class).setup().get();
        presets(cosplay, 0);
        ListView said = cosplay.findViewById(R.id.list_view);
        // These baselines for the shown list and the server's spoken lines mean that earlier
        // history does not matter.
        int shown = said.getAdapter().getCount();
        int spoken = Host.server().said(robot.getRid()).size();

        EditText text = cosplay.findViewById(R.id.et_text);
        text.setText("Hello Grandma");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.await(() -> said.getAdapter().getCount() == shown + 1);
        // Exactly one new spoken line, the typed text, sits right after the baseline.
        assertEquals(Arrays.asList("Hello Grandma"), Host.server().said(robot.getRid()).subList(spoken, spoken + 1));

        App.find(cosplay, R.id.iv_add_customization).performClick();
        Intent add = Robots.next(CustomizationActivity.class);
        CustomizationActivity custom = Robolectric.buildActivity(CustomizationActivity.class, add).setup().get();
        ((EditText) custom.findViewById(R.id.et_content)).setText("Time for bed");
        custom.onMoreClick(custom.findViewById(R.id.app_bar));
        Host.await(custom::isFinishing);
        // CustomizationActivity's own result code is handed back to CosplayActivity for the add
        // intent, after which one preset is expected.
        shadowOf(cosplay).receiveResult(add, shadowOf(custom).getResultCode(), null);
        RecyclerView list = presets(cosplay, 1);
        assertEquals("Time for bed", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping the preset speaks it. The typed line made spoken + 1 lines, the preset makes
        // spoken + 2, and it sits at index spoken + 1.
        Host.await(() -> Host.server().said(robot.getRid()).size() == spoken + 2);
        assertEquals("Time for bed", Host.server().said(robot.getRid()).get(spoken + 1));

        list.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAlertDialogPositive).performClick();
        presets(cosplay, 0);
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        App.start("13810010402", "Y10B0010");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        App.find(feedback, R.id.tv_commit).performClick();
        assertEquals(feedback.getString(R.string.should_not_be_null), ShadowToast.getTextOfLatestToast());
        EditText text = feedback.findViewById(R.id.et_text);
        text.setText("The robot is great");
        // Runs whatever the text change posted to the main looper before the second tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        App.find(feedback, R.id.tv_commit).performClick();
        Host.await(() -> text.getText().length() == 0);
        assertEquals(feedback.getString(R.string.command_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.server().feedback().contains("13810010402:The robot is great"));
    }
}
