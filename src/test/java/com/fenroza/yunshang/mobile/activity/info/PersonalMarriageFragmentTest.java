package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalMarriageFragmentTest extends ScreenTest {
    private PersonalHomePageActivity home;

    /** The marriage tab of Bob's own home page, as the profile screens open it; the stand-in keeps no marriages. */
    private View marriageOfBob() throws Exception {
        signIn("13800000002", "Bob");
        Intent intent = new Intent(app, PersonalHomePageActivity.class).putExtra("userid", "1000001");
        home = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        View card = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalMarriageFragment) card = f.getView();
        }
        View notMarried = card.findViewById(R.id.not_marriage_layout);
        waitFor(() -> notMarried.getVisibility() == View.VISIBLE);
        return card;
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
        assertEquals("8000003", ((InfoScene) church.getSerializableExtra("scene")).getId());
        assertTrue(home.isFinishing());
    }
}
