package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The screens a user reaches by touch from the start, on a phone of 360 by 740 dp drawn by the native graphics: on each,
 *  every control and text that the code uses has a size, lies on the screen, shows, and a finger at its middle reaches
 *  it (ScreenFit). With -Dshots=DIR each screen's picture is saved there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenFitTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"isAdmin\":1,\"edu\":{\"teacher\":true}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server group {\"name\":\"Class 3 Team\",\"members\":[\"13800000001\",\"13800000002\"],\"managers\":[\"13800000001\"]}\n"
            + "server message {\"group\":\"Class 3 Team\",\"from\":\"13800000002\",\"content\":\"Hello class\"}\n";
    /** The walk: each step a user's touch (or the login), each screen it leads to looked at. */
    private static final String[] WALK = {"start", "tap Register", "back", "login 13800000001 secret1",
            "tab Messages", "tap Bob Chen", "back", "tab Contacts", "tap Bob Chen", "back", "tap Add colleagues", "back", "tab Apps", "tab Me", "tap Settings", "back", "tab Tools", "back"};

    @Test
    public void walkFromTheStart() throws Exception {
        StringBuilder faults = new StringBuilder();
        try (StartScript s = new StartScript().quiet().goOn()) {
            s.run(SEED);
            int n = 0;
            for (String step : WALK) {
                s.step(step);
                List<View> windows = s.windows();
                for (String f : ScreenFit.faults(windows.get(0))) faults.append(step).append(" -> ").append(s.frontName()).append(": ").append(f).append('\n');
                ScreenFit.save(windows, (n++) + "-" + s.frontName());
            }
        }
        assertEquals("controls that don't fit the screen", "", faults.toString());
    }
}
