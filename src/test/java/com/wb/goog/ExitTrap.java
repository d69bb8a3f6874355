package com.wb.goog;

import java.security.Permission;

/**
 * Refuses System.exit for the duration of a call and tells the status that was asked for, or -1.
 * It lies outside the instrumented packages, so that Robolectric leaves its checks alone.
 */
public class ExitTrap extends SecurityManager {
	private int status = -1;

	public static int statusOf(Runnable call) {
		ExitTrap trap = new ExitTrap();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(trap);
		try {
			call.run();
		} catch (SecurityException refused) {
			// System.exit was refused.
		} finally {
			System.setSecurityManager(previous);
		}
		return trap.status;
	}

	@Override
	public void checkPermission(Permission permission) {
	}

	@Override
	public void checkExit(int status) {
		this.status = status;
		throw new SecurityException("exit refused");
	}
}
