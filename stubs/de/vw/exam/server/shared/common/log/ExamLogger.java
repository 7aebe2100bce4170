// Stand-in for the server's ExamLogger: formats with String.format when called and prints on
// standard error.
package de.vw.exam.server.shared.common.log;

public class ExamLogger {

	private final String name;

	private ExamLogger(String name) {
		this.name = name;
	}

	public static ExamLogger getLogger(Class<?> type) {
		return new ExamLogger(type.getSimpleName());
	}

	public void debug(ILogCode code, String format, Object... args) {
		print("DEBUG", code, String.format(format, args), null);
	}

	public void warn(ILogCode code, Throwable throwable, String format, Object... args) {
		print("WARN", code, String.format(format, args), throwable);
	}

	private void print(String level, ILogCode code, String text, Throwable throwable) {
		System.err.println(level + " " + name + " " + code.code() + " " + text);
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}

}
