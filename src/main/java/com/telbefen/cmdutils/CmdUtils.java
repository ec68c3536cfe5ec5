package com.telbefen.cmdutils;

/**
 * Wraps su and sh shells. The su check is cached on first use.
 */
public class CmdUtils {

	private static final String TAG = CmdUtils.class.getSimpleName();

	/** 执行su命令 */
	public SH su = new SH("su");

	/** 执行sh命令 */
	public SH sh = new SH("sh");

	/**
	 * 如果有 su 权限就返回 su，否则返回 sh
	 */
	public SH suOrSH() {
		// The first call may start a su process to probe for root.
		return canSu() ? su : sh;
	}

	/** 是否可以执行 su ？ */
	private Boolean can_su;

	/**
	 * 是否可以执行 su 操作
	 * 
	 * @see #canSu(boolean)
	 */
	public boolean canSu() {
		return canSu(false);
	}

	/**
	 * 是否可以执行 su 操作<br>
	 * 记录是否可以执行 su 操作到 {@link #can_su} 变量中<br>
	 * 通过以 su 执行 'id' 命令，判断是否有 root 权限
	 * 
	 * @param force_check
	 *            强制检测权限
	 * @return 是否可以执行 su
	 */
	public boolean canSu(boolean force_check) {
		// The probe runs once and is then cached. force_check re-runs it. If su could not be
		// started, can_su stays unchanged, so an unset cache retries on the next call.
		if (can_su == null || force_check) {
			// Root is assumed only when "id" run through su exits with 0.
			CommandResult r = su.runWaitFor("id");
			if (r != null) {
				can_su = r.success();
			}
		}
		// An unset cache, where the probe never produced a result, counts as no root.
		return can_su != null && can_su;
	}

	/**
	 * 执行 'cat /proc/mounts' 命令，解析输出，存在字符串数组中<br>
	 * 
	 * @return 字符串数组，失败时为空数组
	 */
	public String[] catMounts() {
		// Splits on line.separator, the separator SH appends after each line it reads.
		CommandResult r = sh.runWaitFor("cat /proc/mounts");
		if (r != null && r.stdout != null)
			return r.stdout.split(System.getProperty("line.separator"));
		else
			return new String[0];
	}

	/**
	 * 判断指定挂载点是否以读写方式挂载<br>
	 * 
	 * @param mountPoint
	 *            要判断的挂载点路径
	 * @return 是否有读写权限
	 */
	public boolean isDevRW(String mountPoint) {
		for (String mount : catMounts()) {
			// These are /proc/mounts fields split by single spaces. For "/dev/block/x /system ext4
			// ro,relatime 0 0", m[1] is "/system" and m[3] is "ro,relatime".
			String[] m = mount.split(" ");
			if (mountPoint.equals(m[1]))
				return m[3].contains("rw");
		}
		return false;
	}

	/**
	 * @param path
	 *            要查询的路径
	 * @return 路径所在的挂载点
	 */
	public String getMountDevPath(String path) {
		// The first line in /proc/mounts order whose mount point prefixes path wins. rootfs lines
		// are never matched. sysfs matches only paths below its mount point. With no match the
		// result is "/".
		for (String mount : catMounts()) {
			String[] m = mount.split(" ");
			if (!m[0].equals("rootfs") && !m[0].equals("tmpfs")
					&& !m[0].equals("devpts") && !m[0].equals("sysfs")) {
				if (path.startsWith(m[1]))
					return m[1];
			} else if (m[0].equals("devpts")) {
				if (path.startsWith(m[1]))
					return m[1];
			} else if (m[0].equals("tmpfs")) {
				if (path.startsWith(m[1]))
					return m[1];
			} else if (m[0].equals("sysfs") && path.startsWith(m[1] + "/"))
				return m[1];
		}
		return "/";
	}

	/**
	 * @param path
	 *            要查询的路径
	 * @return 路径所在的存储设备
	 */
	public String getMountDev(String path) {
		// Same matching as getMountDevPath, but returns the device field. With no match the result
		// is "rootfs".
		for (String mount : catMounts()) {
			String[] m = mount.split(" ");
			if (!m[0].equals("rootfs") && !m[0].equals("tmpfs")
					&& !m[0].equals("devpts") && !m[0].equals("sysfs")) {
				if (path.startsWith(m[1]))
					return m[0];
			} else if (m[0].equals("devpts")) {
				if (path.startsWith(m[1]))
					return m[0];
			} else if (m[0].equals("tmpfs")) {
				if (path.startsWith(m[1]))
					return m[0];
			} else if (m[0].equals("sysfs") && path.startsWith(m[1] + "/"))
				return m[0];
		}
		return "rootfs";
	}

	/**
	 * 注意必须 ROOT 权限方可使用<br>
	 * 重新挂在指定文件的存储设备（根据指定文件所在的存储设备），以获得读写／只读权限<br>
	 * 
	 * @param file
	 *            指定的文件
	 * @param ro
	 *            true 表示重新挂在为只读，false 表示重新挂在为读写
	 */
	public void remount(String file, boolean ro) {
		// dev and devPath come from two separate reads of /proc/mounts, for example "mount -o
		// remount,rw /dev/block/x /system".
		String dev = getMountDev(file);
		String devPath = getMountDevPath(file);
		String command_rw = "mount -o remount,rw " + dev + " " + devPath;
		String command_ro = "mount -o remount,ro " + dev + " " + devPath;

		if (ro) {
			su.runWaitFor(command_ro);
		} else {
			su.runWaitFor(command_rw);
		}

	}

	/**
	 * 是否安装了 busybox
	 * 
	 * @return busybox命令执行的结果是否成功
	 */
	public boolean isBusyBoxInstalled() {
		// True only when plain "busybox" exits with 0.
		CommandResult r = sh.runWaitFor("busybox");
		return r.success();
	}
}
