/*
 * Checks that ResourceIds.init fills its id fields by looking up resources under each field's
 * snake-case name, for strings, layouts and view ids, including a view found in the inflated
 * layout.
 */
package com.tallerel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void initResolvesFieldsByTheirSnakeCaseNames() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before any field is read, since the fields are filled here.
        ResourceIds.init(app);
        // camel case field -> "toast_suffix", snake case field -> same name
        assertEquals("。", app.getString(ResourceIds.StringIds.toastSuffix));
        assertEquals("确定要退出游戏吗？", app.getString(ResourceIds.StringIds.exit_game_tip));
        View content = View.inflate(app, ResourceIds.LayoutIds.privacy_dialog, null);
        // A zero id here means the name lookup found nothing.
        assertNotEquals(0, ResourceIds.ViewIds.privacy_content);
        assertEquals(TextView.class, content.findViewById(ResourceIds.ViewIds.privacy_content).getClass());
    }
}
