package com.telbefen.cmdutils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 模拟终端 sh<br>
 * 保证 run 方法正常执行后返回的 Process 对象得到的是需要输入的命令执行的结果
 */
public class SH {
	private String SHELL = "sh";

	public SH(String shell) {
		SHELL = shell;
	}

	/**
	 * 以 SHELL 的身份执行命令 cmd ，并返回执行命令的进行对象{@link Process}<br>
	 * 保证 Process.getInputStream() 为执行命令命令 的返回结果，但可能无返回结果<br>
	 * 
	 * @param cmd
	 *            命令
	 * @return 执行命令的进程{@link Process}
	 */
	public Process run(String cmd) {
		Process process;
		try {
			// Starts the shell itself, then feeds the command on its stdin.
			process = Runtime.getRuntime().exec(SHELL);
			if (process == null)
				return null;
			DataOutputStream toProcess = new DataOutputStream(
					process.getOutputStream());
			// exec replaces the shell with cmd, so the exit value and streams belong to cmd. The
			// newline makes the shell read the line.
			toProcess.writeBytes("exec " + cmd + "\n");
			toProcess.flush();
			return process;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取流中的全部行，拼接为字符串
	 * 
	 * @param is
	 *            要读取的流
	 * @return 读取到的内容，出错时为 null
	 */
	private String getStreamLines(InputStream is) {
		DataInputStream in = new DataInputStream(is);
		String line;
		String newline = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();

		try {
			while ((line = in.readLine()) != null) {
				// Every line gets the separator appended, so non-empty output ends with one. An
				// empty stream gives "".
				sb.append(line).append(newline);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	/**
	 * 执行命令 cmd 并等待程序执行完毕<br>
	 * 
	 * @param cmd
	 *            命令
	 * @return 执行命令的结果（返回值、结果、错误）
	 */
	public CommandResult runWaitFor(String cmd) {
		Process mProcess = run(cmd);
		if (mProcess != null) {
			try {
				// The output is read before the wait, so a command never blocks on a full pipe. The
				// exit value is cmd's own, because the shell exec'd it.
				String inputLines = getStreamLines(mProcess.getInputStream());
				String errorLines = getStreamLines(mProcess.getErrorStream());
				int mExitValue = mProcess.waitFor();
				return new CommandResult(mExitValue, inputLines, errorLines);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Closes the process's streams.
				mProcess.destroy();
			}
		}
		// Null when the shell could not start or the wait was interrupted.
		return null;
	}
}
