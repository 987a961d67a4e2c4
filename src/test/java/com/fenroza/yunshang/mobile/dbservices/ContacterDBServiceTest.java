/*
 * Saves four recent-chat rows. A save for a partner already stored under the same owner (the
 * fourth constructor argument) replaces that row, and the owner's list comes back newest first.
 * Deleting by partner id removes that partner's rows under both owners.
 */
package com.fenroza.yunshang.mobile.dbservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenroza.yunshang.mobile.model.Contacter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContacterDBServiceTest {

    @Test
    public void recentChatsKeepOneRowPerPartnerNewestFirst() {
        ContacterDBService service = new ContacterDBService(RuntimeEnvironment.getApplication());
        service.saveOrUpdate(new Contacter("7", "小明", "", "1", 1, "你好", "2026-01-01 10:00"));
        service.saveOrUpdate(new Contacter("8", "小红", "", "1", 1, "在吗", "2026-01-01 11:00"));
        service.saveOrUpdate(new Contacter("7", "小明", "", "1", 1, "再见", "2026-01-01 12:00"));
        // This row has the same partner but belongs to owner 2, so it is not counted in owner 1's
        // list.
        service.saveOrUpdate(new Contacter("7", "小明", "", "2", 1, "别人的", "2026-01-01 13:00"));

        List<Contacter> mine = service.findAllContacters("1");
        assertEquals(2, mine.size());
        assertEquals("再见", mine.get(0).content);
        assertEquals("8", mine.get(1).userId);

        assertTrue(service.delete("7"));
        assertNull(service.findByUserId("7", "2"));
        assertEquals(1, service.findAllContacters("1").size());
    }
}
