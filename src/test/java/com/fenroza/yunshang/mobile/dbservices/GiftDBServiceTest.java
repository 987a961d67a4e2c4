/*
 * Saves a gift catalogue and reads back the menu for menu type 1, grouped by case. Gift 4 is left
 * out by its type. Case a comes before b even though b was saved first, and case a keeps gifts 2
 * and 3 in that order.
 */
package com.fenroza.yunshang.mobile.dbservices;

import static org.junit.Assert.assertEquals;

import com.fenroza.yunshang.mobile.model.GiftCase;
import com.fenroza.yunshang.mobile.model.GiftInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftDBServiceTest {

    /**
     * Builds a gift in which only id, price, case and menu type vary; the name and case label are
     * derived from the id and the case.
     */
    private static GiftInfo gift(String id, int money, String giftCase, int menuType) {
        return new GiftInfo(id, "g" + id, 10, money, 1, "", giftCase, "case " + giftCase, "", menuType, "");
    }

    @Test
    public void giftMenuReadsTheSavedCatalogueByCase() {
        GiftDBService service = new GiftDBService(RuntimeEnvironment.getApplication());
        service.saveOrUpdateAll(new ArrayList<GiftInfo>(Arrays.asList(
                gift("1", 5, "b", 1), gift("2", 0, "a", 1), gift("3", 7, "a", 1), gift("4", 0, "a", 2))));

        List<GiftCase> cases = service.findCaseNames("1");
        assertEquals(2, cases.size());
        assertEquals("a", cases.get(0).giftCase);
        assertEquals(2, cases.get(0).giftData.size());
        assertEquals(7, cases.get(0).giftData.get(1).gift_money);
        assertEquals("1", cases.get(1).giftData.get(0).gift_id);
    }
}
