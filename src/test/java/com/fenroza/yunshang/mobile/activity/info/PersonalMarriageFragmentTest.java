/*
 * Tests the marriage tab of PersonalHomePageActivity for a married couple and for an unmarried
 * user. marriageOf builds the home page for a user id into home, finds the
 * PersonalMarriageFragment's view and waits until the given layout is visible. The married test
 * sends a promise, then rebuilds the page to check it was kept. The church test reads home's next
 * started intent.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalMarriageFragmentTest extends ScreenTest {
    /**
     * Kept to read the intent it starts and whether it is finishing.
     */
    private PersonalHomePageActivity home;

    /** The marriage tab of the user's home page, as the profile screens open it, once it shows (not) married. */
    private View marriageOf(String userId, int shown) throws Exception {
        Intent intent = new Intent(app, PersonalHomePageActivity.class).putExtra("userid", userId);
        home = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        View card = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalMarriageFragment) card = f.getView();
        }
        // shown is a layout id, so the married and unmarried cases wait on different layouts.
        View layout = card.findViewById(shown);
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        return card;
    }

    /** Bob's own card; he is not married. */
    private View marriageOfBob() throws Exception {
        return marriageOf(signIn("13800000002", "Bob").getUserId(), R.id.not_marriage_layout);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void aSpouseSeesTheCoupleOnTheBridesCardAndTheirSavedPromiseStays() throws Exception {
        String ann = signIn("13800000001", "Ann").getUserId(), bob = signIn("13800000002", "Bob").getUserId();
        // The card should show this couple, the sweetness 520 and the day exactly as stored.
        backend.marry(Integer.parseInt(ann), Integer.parseInt(bob), 520, "2024-05-20");
        View card = marriageOf(ann, R.id.marriage_layout);
        waitFor(() -> "Ann".equals(text(card, R.id.female_name_text))); // the married layout shows from the start
        assertEquals("Bob", text(card, R.id.male_name_text));
        assertEquals("2024-05-20", text(card, R.id.remember_day_text));
        assertEquals("520", text(card, R.id.sweet_text));
        assertEquals("1", text(card, R.id.rank_text));
        assertTrue(card.findViewById(R.id.love_send).isShown()); // Bob has made no promise to Ann yet
        ((TextView) card.findViewById(R.id.love_text)).setText("Forever yours");
        // The promise is sent only after the dialog's OK is tapped. On success a toast appears and
        // the send button hides.
        card.findViewById(R.id.love_send).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        waitFor(() -> app.getString(R.string.save_success).equals(toast()));
        assertEquals(View.GONE, card.findViewById(R.id.love_send).getVisibility());

        // Rebuilding the page loads the promise from the server. It must come back locked against
        // editing.
        View again = marriageOf(ann, R.id.marriage_layout);
        waitFor(() -> "Forever yours".equals(text(again, R.id.love_text)));
        assertFalse(again.findViewById(R.id.love_text).isEnabled());
    }

    @Test
    public void anUnmarriedPlayersCardSaysSoAndOffersTheChurch() throws Exception {
        View card = marriageOfBob();
        assertEquals(View.GONE, card.findViewById(R.id.marriage_layout).getVisibility());
        assertTrue(card.findViewById(R.id.go_marriage).isShown());
    }

    @Test
    public void goingToTheChurchEntersItsScene() throws Exception {
        marriageOfBob().findViewById(R.id.go_marriage).performClick();
        Intent church = next(home);
        assertEquals(PublicSceneActivity.class.getName(), church.getComponent().getClassName());
        // The church scene travels as a serializable InfoScene with id 8000003, and the home page
        // finishes as it leaves.
        assertEquals("8000003", ((InfoScene) church.getSerializableExtra("scene")).getId());
        assertTrue(home.isFinishing());
    }
}
