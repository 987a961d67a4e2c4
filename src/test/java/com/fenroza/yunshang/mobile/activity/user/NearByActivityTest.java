/*
 * Checks the nearby screen against a server that already holds Bob's position. The test grants
 * location permissions, sets Ann's last known GPS fix, and then expects one card for Bob with his
 * distance. The greet button on the card opens a chat, and the follow button raises Ann's follow
 * count on the server.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.ChatActivity;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest extends SignedIn {

    @Test
    public void showsWhoIsNearOnACardToGreetAndFollow() throws Exception {
        signIn("13800000001", "Ann");
        // Bob told the server where he is, about 2.2 km north of Ann.
        UserBaseInfoService.getNearByInfo(signIn("13800000002", "Bob"), String.valueOf(lastUserId), "28.22", "112.90");
        // Without these grants the screen cannot read the location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.20);
        here.setLongitude(112.90);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NearByActivity nearBy = open(NearByActivity.class, null);
        ViewPager cards = nearBy.findViewById(R.id.vp);
        // Only Bob is near Ann, so exactly one card is expected.
        waitFor(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("Bob", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        String distance = ((TextView) card.findViewById(R.id.tv_distance)).getText().toString();
        // Only the leading "2.2" and the "km" unit are checked, so rounding of the later digits
        // does not matter.
        assertTrue(distance, distance.startsWith("2.2") && distance.endsWith("km"));

        card.findViewById(R.id.sayHello).performClick();
        Intent hello = shadowOf(nearBy).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), hello.getComponent().getClassName());
        // lastUserId still holds Bob's id, the only user registered after Ann.
        assertEquals(String.valueOf(lastUserId), hello.getStringExtra("toUId"));
        // The chat shows it as the peer's portrait.
        assertTrue(hello.getStringExtra("headerUrl").startsWith(backend.url()));
        card.findViewById(R.id.addFocus).performClick();
        // Following Bob is expected to raise Ann's follow count on the server to exactly 1.
        waitFor(() -> Integer.valueOf(1).equals(UserBaseInfoService.getUserBaseInfo(token, "", "1").get("followCount")));
    }
}
