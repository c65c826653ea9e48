package com.elnenix.infinitetz.photoview;

/**
 * Logger interface for PhotoView. Views should use this to log with.
*/
public interface Logger {

    /**
     * Sends a verbose log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     */
	public int v(String tag, String msg);

    /**
     * Sends a verbose log message.
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     * @param tr - An exception to log
     */
	public int v(String tag, String msg, Throwable tr);

    /**
     * Sends a debug log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     */
	public int d(String tag, String msg);

    /**
     * Sends a debug log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     * @param tr - An exception to log
     */
	public int d(String tag, String msg, Throwable tr);

    /**
     * Sends an info log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     */
	public int i(String tag, String msg);

    /**
     * Sends an info log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     * @param tr - An exception to log
     */
	public int i(String tag, String msg, Throwable tr);

    /**
     * Sends a warn log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     */
	public int w(String tag, String msg);

    /**
     * Sends a warn log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     * @param tr - An exception to log
     */
	public int w(String tag, String msg, Throwable tr);

    /**
     * Sends an error log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     */
	public int e(String tag, String msg);

    /**
     * Sends an error log message.
     *
     * @param tag - Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs
     * @param msg - The message you would like logged.
     * @param tr - An exception to log
     */
	public int e(String tag, String msg, Throwable tr);

}
