/*
 * A Robolectric shadow of StrictMode whose two setters do nothing, so a screen's calls leave the
 * current policies in place.
 */
package caro.automation.room;

import android.os.StrictMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * HvacFragmentActivity turns on StrictMode: a thread policy that logs every disk read of the main thread with its
 * stack trace, and a VM policy that ends the process on any leaked SQLite object. Under Robolectric the logging
 * makes each database open on the main thread take very long (the screen's pages then start their one-second
 * status pass before their onCreate has run), and the finalizer reports leaks of the whole test run at random
 * times, which would end the test JVM. Tests that open the screen keep the default policies.
 */
@Implements(StrictMode.class)
public class QuietStrictMode {

	/**
	 * The policy argument is dropped, so no thread policy is ever installed through this call.
	 */
	@Implementation
	protected static void setThreadPolicy(StrictMode.ThreadPolicy policy) {
	}

	/**
	 * The VM policy argument is dropped the same way.
	 */
	@Implementation
	protected static void setVmPolicy(StrictMode.VmPolicy policy) {
	}
}
