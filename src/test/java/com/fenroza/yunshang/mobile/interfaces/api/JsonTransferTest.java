/*
 * Parses a server reply into a map. The errno string becomes the integer 0 and token stays a
 * string. result becomes a list of GuideInfo for a JSON array, or a single GuideInfo for a JSON
 * object.
 */
package com.fenroza.yunshang.mobile.interfaces.api;

import static org.junit.Assert.assertEquals;

import com.fenroza.yunshang.mobile.model.GuideInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTransferTest {

    @Test
    public void serverAnswerBecomesModels() throws Exception {
        Map<String, Object> list = JsonTransfer.getInstance().getTransferObject(
                "{\"errno\":\"0\",\"token\":\"abc\",\"result\":[{\"id\":3,\"level\":2,\"pic\":\"g3\"},{\"id\":4,\"pic\":\"g4\"}]}",
                GuideInfo.class);
        assertEquals(0, list.get("errno"));
        assertEquals("abc", list.get("token"));
        List<?> guides = (List<?>) list.get("result");
        assertEquals(2, guides.size());
        GuideInfo first = (GuideInfo) guides.get(0);
        assertEquals(3, first.id);
        assertEquals(2, first.level);
        assertEquals("g3", first.pic);
        // The second entry has no level in the JSON, so that field keeps 0.
        assertEquals(0, ((GuideInfo) guides.get(1)).level);

        // Makes the same call with an object instead of an array under result.
        Map<String, Object> one = JsonTransfer.getInstance().getTransferObject(
                "{\"result\":{\"id\":7,\"pic\":\"g7\"}}", GuideInfo.class);
        assertEquals("g7", ((GuideInfo) one.get("result")).pic);
    }
}
