/*
 * Collects crash files from the app's crash directory, compresses them and uploads them to a
 * report endpoint on a background task. startReportCrashInfo can replace the upload URL and then
 * queues a CrashReportTask. That task does nothing unless a context is present and the network is
 * available. It then runs four steps in order: files from searchForDumpFiles are renamed to log
 * names, prefixed logs are zipped and removed, the zips are uploaded and deleted on success, and
 * leftover dump files are deleted. Each step lists the directory again, so a file that one step
 * deletes is never seen by a later step.
 */
package com.milavia.crash;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.task.FunTask;
import com.milavia.task.P2PThreadManager;

import java.io.File;

public class CrashReport {

	private static final String TAG = "CrashReport";
	
	private Context mContext;
	/**
	 * Base of the default upload target; mCrashUpLoadUrl is built from it once, when the object is
	 * created.
	 */
	private String mCommonUpLoadUrl = "https://service-log.example/app/index.php?type=";
	private String mCrashUpLoadUrl = mCommonUpLoadUrl + "crash";
	
	public CrashReport (Context ctx) {
		this.mContext = ctx;
	}
	
	public void startReportCrashInfo(String reportServerUrl) {
		LogUtil.e(TAG, "startReportCrashInfo reportServerUrl=" + reportServerUrl);
		// A null or empty argument keeps the current crash URL. Any other value replaces it, and
		// because the field keeps that value it is also used by later calls.
		if (!TextUtils.isEmpty(reportServerUrl)) {
			mCrashUpLoadUrl = reportServerUrl;
		}
		// The work runs on the shared thread manager rather than the calling thread, so this
		// method returns before any file is touched.
		P2PThreadManager.getInstance().executeTask(new CrashReportTask());
	}

	class CrashReportTask extends FunTask {

		@Override
		public void executeTask() {
			// Without a network the whole pass is skipped, leaving dump and log files in place for
			// a later call.
			if (null != mContext && FunDevice.Network.isAvailable(mContext)) {
				renameNativeCrashLog();
				zipCrashLog();
				upLoadCrashLog();
				deleteOldDmpFile();
			} 
		}
	}
	
	public void renameNativeCrashLog() {
		String dumpLogPath = FileUtil.getCrashFileDirectory(mContext);
		String[] fileName = FileUtil.searchForDumpFiles(dumpLogPath);
		if (null == fileName || fileName.length <= 0) {
			return;
		}
		LogUtil.e(TAG, "----renameNativeCrashLog() -----");
		// index gives each dump file its own candidate name; it advances for every file, whether
		// the file is renamed or deleted.
		int index = 0;
		File oldfile;
		File newFile;
		for (String path : fileName) {
			LogUtil.e(TAG, "path=" + path);
			String logname = FileUtil.logFileName(mContext, "crash_bestv_", index);
			newFile = new File(dumpLogPath + File.separator + logname);
			index++;
			// If the target name is free the dump is renamed to it; if a file of that name already
			// exists, the dump is deleted instead of overwriting it.
			if (!newFile.exists()) {//把.dmp文件重命名为.log
				oldfile = new File(dumpLogPath + File.separator + path);
				LogUtil.e(TAG, "newfile=" + newFile.getPath() + "\n oldfile=" + oldfile.getPath());
				// If the rename fails, the dump stays under its old name, where deleteOldDmpFile
				// removes it later in the same task if the search still lists it.
				oldfile.renameTo(newFile);
			} else {
				File oldfile1 = new File(dumpLogPath + File.separator + path);
				LogUtil.e(TAG, "delete old dmp file :" + path);
				if (oldfile1.isFile()) {
					oldfile1.delete();
				}
			}
		}
	}

	//把log文件目录下的所有log文件压缩，压缩后的文件名变为xxxx.log.zip,压缩成功后删除原始log
	private void zipCrashLog() {
		String logPath = FileUtil.getCrashFileDirectory(mContext);
		File file = new File(logPath);
		if (null == file || !file.exists()) {
			return;
		}
		File[] logFile = file.listFiles();
		if (logFile == null || logFile.length <= 0) {
			return;
		}
		LogUtil.e(TAG, "zipCrashLog()--LogPath==" + logPath);
		for (int i = 0; i < logFile.length; i++) {
			// Only names that have the crash prefix and end in .log are zipped, and other files
			// are left alone; a log with that prefix ending in .log gets a zip of the same name
			// plus .zip.
			boolean isCrashLog = isCrashLog(logFile[i].getName(), ".log");
			String srcfileName = logPath + File.separator + logFile[i].getName();
			LogUtil.e(TAG, "isCrashLog=" + isCrashLog + "\n srcfileName=" + srcfileName);
			if (isCrashLog) {
				String zipfileName = srcfileName +".zip";
				try {
					boolean zipSuccess = FileUtil.zipFile(srcfileName, zipfileName);
					LogUtil.e(TAG, "zipSuccess=" + zipSuccess + "\n srcfileName=" + srcfileName
							+ "\n zipfileName=" + zipfileName);
					// The source log is removed only when zipping reports success, so after a
					// failed zip the log is zipped again on the next run.
					if (zipSuccess) {
						File srcLogFile = new File(srcfileName);
						if (srcLogFile.exists()) {
							srcLogFile.delete();
							LogUtil.e(TAG, "delete srcfileName=" + srcfileName);
						}
					}
				} catch (Exception e) {
					// An exception for one file is printed and the loop goes on to the next file.
					e.printStackTrace();
				}

			}

		}
	}

	private void upLoadCrashLog() {
		String logPath = FileUtil.getCrashFileDirectory(mContext);
		File file = new File(logPath);
		if (null == file || !file.exists()) {
			return;
		}
		File[] logFile = file.listFiles();
		if (null == logFile || logFile.length <= 0) {
			return;
		}
		LogUtil.e(TAG, "upLoadCrashLog()--LogPath==" + logPath);
		for (int i = 0; i < logFile.length; i++) {
			// Selects the zips that zipCrashLog produces, matched by the same prefix and a .zip
			// suffix.
			boolean hasZipCrashLog = isCrashLog(logFile[i].getName(), ".zip");
			String fileAbsolutePath = logPath + File.separator + logFile[i].getName();
			LogUtil.e(TAG, " hasZipCrashLog=" + hasZipCrashLog + "\n fileAbsolutePath=" + fileAbsolutePath);
			if (hasZipCrashLog) {
				try {
					// A zip is deleted only after uploadFile returns true; after a failure or an
					// exception it stays and is sent again on a later run.
					if (FileUtil.uploadFile(fileAbsolutePath, FileUtil.getFileName(fileAbsolutePath, mContext), mCrashUpLoadUrl)) {
						File delfile = new File(fileAbsolutePath);
						if (delfile.exists()) {
							delfile.delete();
							LogUtil.e(TAG, "delete fileAbsolutePath=" + fileAbsolutePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private boolean isCrashLog(String fileName, String str) {
		// Both tests must pass and both are case-sensitive.
		return  fileName.startsWith("crash_bestv_") && fileName.endsWith(str);
	}
	
	private void deleteOldDmpFile() {
		String logPath = FileUtil.getCrashFileDirectory(mContext);
		// Runs last, after the uploads; any file the search still lists at this point, such as a
		// dump whose rename failed, is deleted without being uploaded.
		String[] fileName = FileUtil.searchForDumpFiles(logPath);
		try {
			if (fileName != null && fileName.length > 0) {
				for (String fname : fileName) {
					File oldfile;
					oldfile = new File(logPath + File.separator + fname);
					if (oldfile.exists() && oldfile.isFile()) {
						LogUtil.e(TAG, "delete old dmp file=" + fname);
						oldfile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
