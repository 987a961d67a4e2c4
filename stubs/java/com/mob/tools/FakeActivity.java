// Stand-in for MobTech's page base class (com.mob.tools.FakeActivity): receives what a page such as CountryPage hands back.
package com.mob.tools;

import java.util.HashMap;

public class FakeActivity {
    public void onResult(HashMap<String, Object> data) {
    }
}
