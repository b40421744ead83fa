package com.lantaria.es;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start: boots App and the launcher activity under Robolectric (the phone here) against the
 * replacement server, follows the screens the app opens by itself, prints the screen reached with its texts and
 * writes its picture to target/launch.png. Run with `mvn -q test-compile exec:exec@launch`.
 */
public final class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app did not start: " + failure.getException());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
