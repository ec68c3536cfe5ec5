/*
 * Checks CmdUtils in four areas: the shell checks for su and busybox, reading a long command's
 * output in full, mapping a path to its mount point, device and rw flag, and the arguments that
 * remount passes to mount. The phone field overrides catMounts with the fixed MOUNTS table, so the
 * mount rules never depend on the host's mounts. Phone.reset runs before each test to clear what
 * earlier tests wrote.
 */
package com.telbefen.cmdutils;

import static org.junit.Assert.*;

import com.telbefen.android.remover.Phone;

import org.junit.Before;
import org.junit.Test;

public class CmdUtilsTest {
	private static final String[] MOUNTS = {
			"rootfs / rootfs ro 0 0",
			"tmpfs /dev tmpfs rw,mode=755 0 0",
			"sysfs /sys sysfs rw 0 0",
			"/dev/block/mtdblock3 /system yaffs2 ro 0 0",
			"/dev/block/mtdblock5 /data yaffs2 rw,nosuid 0 0" };

	/** CmdUtils reading the given mount lines instead of /proc/mounts. */
	private CmdUtils phone = new CmdUtils() {
		@Override
		public String[] catMounts() {
			return MOUNTS;
		}
	};

	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	@Test
	public void shellChecksGoThroughTheStandIns() throws Exception {
		assertTrue(new CmdUtils().canSu());
		assertTrue(new CmdUtils().isBusyBoxInstalled());
		// Writing a "no-root" entry through Phone makes the next su check fail.
		Phone.write("no-root", "");
		assertFalse(new CmdUtils().canSu());
	}

	@Test(timeout = 20000)
	public void outputLongerThanThePipeIsReadWhole() {
		// 100000 lines are more than a pipe buffer holds, so the output has to be drained while
		// the process runs; the timeout fails the test if reading hangs instead.
		assertEquals(100000, new CmdUtils().sh.runWaitFor("seq 100000").stdout.split("\n").length);
	}

	@Test
	public void mountPointAndDeviceRules() {
		assertEquals("/system", phone.getMountDevPath("/system/app/A.apk"));
		assertEquals("/dev/block/mtdblock3", phone.getMountDev("/system/app/A.apk"));
		assertEquals("/dev", phone.getMountDevPath("/dev/null"));
		// rootfs is never matched, and sysfs only below its mount point
		assertEquals("/", phone.getMountDevPath("/sys"));
		assertEquals("rootfs", phone.getMountDev("/sys"));
		assertEquals("/sys", phone.getMountDevPath("/sys/kernel"));
		assertEquals("/", phone.getMountDevPath("/cache"));
		assertEquals("rootfs", phone.getMountDev("/cache"));
		assertFalse(phone.isDevRW("/system"));
		assertTrue(phone.isDevRW("/data"));
		assertFalse(phone.isDevRW("/cache"));
	}

	@Test
	public void remountAsksMount() throws Exception {
		// false asks for rw and true asks for ro. Each uses the device and mount point from the
		// path's mount line, as the two logged lines show.
		phone.remount("/system/app", false);
		phone.remount("/data/app", true);
		assertEquals("-o remount,rw /dev/block/mtdblock3 /system\n-o remount,ro /dev/block/mtdblock5 /data\n",
				Phone.read("mount.log"));
	}
}
