/*
 * Holds shared string constants for saving crash records: a directory name, a file-name prefix and
 * suffix, and three named keys.
 */
package com.blueware.agent.android.crash;

/**
 * Implementing classes can use these constants without qualifying them.
 */
public interface Config {

	public static final String SAVE_PATH = "crashs";

	public static final String SAVE_CRASH_FILE_PATH_PREFIX = "";// save path
																// prefix

	public static final String SAVE_DEFAULT_FIELD_DATA = "save_default_field_data";

	public static final String SAVE_DEFAULT_FIELD_TIME = "save_default_field_time";

	public static final String LAST_SAVE_CRASH_FILE_PREFIX = "last_save_crash_file_name";

	public static final String SAVE_CRASH_SUFFIX = ".crash"; // 异常文件名后缀.crash

}
