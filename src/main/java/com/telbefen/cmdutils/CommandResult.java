package com.telbefen.cmdutils;

// Results of a call.
public class CommandResult {
	/** a Process's exit value. will be null on errors */
	public final Integer exit_value;

	/** the content of stdout. will be null if waitFor() was not called */
	public final String stdout;

	/** the content of stderr. will be null if waitFor() was not called */
	public final String stderr;

	/**
	 * stdout and stderr stay null.
	 */
	public CommandResult(Integer exit_value) {
		this(exit_value, null, null);
	}

	public CommandResult(Integer exit_value, String stdout, String stderr) {
		this.exit_value = exit_value;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	/**
	 * A null exit value counts as failure. Only exit code 0 succeeds, and the null check comes
	 * before unboxing.
	 */
	public boolean success() {
		return exit_value != null && exit_value == 0;
	}
}
