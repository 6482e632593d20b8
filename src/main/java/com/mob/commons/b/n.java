/*
 * Supplies an Intent aimed at a service class in a target package and, given that service's
 * IBinder, fills an f_2.c result. Each call to a() first sends a separate start request to another
 * class in the same package, then builds the Intent it returns. a(IBinder) passes the binder to an
 * inherited a(...) helper and adds whether the target package is installed.
 */
package com.mob.commons.b;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class n extends f_2 {

	/**
	 * Sends a start request to the class from index 139, not the index 140 class that a() names,
	 * passing field b and a true flag as extras; any Throwable goes to
	 * com.mob.commons.b.c.a().a(t) and is not rethrown.
	 */
	private void j() {
		try {
			Intent i = new Intent();
			i.setClassName(com.mob.commons.l.a(138), com.mob.commons.l.a(139));
			i.setAction(com.mob.commons.l.a(141));
			i.putExtra(com.mob.commons.l.a(142), b);
			i.putExtra(com.mob.commons.l.a(143), true);
			if(a_4.startService(i) != null){
				return;
			}
		} catch(Throwable t) {
			com.mob.commons.b.c.a().a(t);
		}
	}

	/** 检查目标包是否已安装 */
	private boolean k() {
		try {
			// getPackageInfo throws when the package is absent, so return true is reached only if
			// the lookup succeeded; any exception maps to false.
			a_4.getPackageManager().getPackageInfo(
					com.mob.commons.l.a(138), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public n(Context context) {
		super(context);
	}

	@Override
	public Intent a() {
		// j() runs before the Intent is built, so each call to a() also triggers a start request.
		j();
		Intent i = new Intent();
		i.setClassName(com.mob.commons.l.a(138), com.mob.commons.l.a(140));
		i.setAction(com.mob.commons.l.a(144));
		i.putExtra(com.mob.commons.l.a(142), b);
		return i;
	}

	@Override
	public f_2.c a(IBinder service) {
		f_2.c r = new f_2.c();
		// The inherited a(...) gets two values from l.a, the binder, the number 3 and an empty
		// String array; its result is stored in r.b.
		r.b = a(com.mob.commons.l.a(69), service, com.mob.commons.l
				.a(145), 3, new String[0]);
		// r.a is filled after the binder call, with the result of the install check in k().
		r.a = k();
		return r;
	}
}
