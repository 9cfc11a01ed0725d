package com.lanbevex.maiji;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the SDK server stand-in up, the app launched from its manifest, then Unity's Login().
 * Run with: mvn -q test -Dtest=StartIT
 */
@RunWith(RobolectricTestRunner.class)
public class StartIT {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        TestApp.server();
        MainActivity activity = TestApp.launch();
        activity.Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
        assertTrue(TestApp.unityGot("ON_LOGIN {\"code\""));
    }
}
