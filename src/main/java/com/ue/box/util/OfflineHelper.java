/*
 * Unpacks an offline data archive named data.zip from external storage into the app's work
 * directory. It then installs the archive's .db files as app databases and copies its images
 * folder under www/images. execute is the entry point: it builds a helper whose three path fields
 * are fixed at construction. In test mode it copies the .db files and then removes them;
 * otherwise, when the archive exists, it runs extract, copyDatabaseFiles and copyImages inside a
 * pool task and reports the outcome in the task's update step. The archive is deleted only after a
 * successful extraction, so a failed one is kept for the next run.
 */
package com.ue.box.util;

import android.content.Context;

import cn.dalvaro.android.callback.CompleteCallback;
import cn.dalvaro.common.io.FileHelper;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.box.config.Config;
import com.ue.oa.config.Feature;

import java.io.File;
import java.io.FilenameFilter;

import xsf.Result;
import xsf.util.StringHelper;
import xsf.util.ZipUtils2;

/**
 * 离线帮助
 */
public class OfflineHelper {

    private Context context;

    private String srcFile = "";// data.zip路径

    /**
     * Sub-paths such as "images/" and "www/images/" are appended to this string directly, so it is
     * expected to end with a path separator.
     */
    private String extractPath = "";// 解压路径

    /**
     * Read only by the deprecated copyFiles.
     */
    private String externalExtractPath = "";// 外部解压路径

    public OfflineHelper(Context context) {
        super();
        this.context = context;
        this.srcFile = BoxHelper.getSDPath() + ASFApplication.ID + "/data.zip";
        this.extractPath = BoxHelper.getActualWorkPath(context);
        this.externalExtractPath = BoxHelper.getPackagePath(this.context);
    }

    /**
     * 执行
     * 根据配置决定是否复制文件
     * @param context
     * @param callback
     */
    public static void execute(Context context, CompleteCallback callback) {
        // One helper per call; its paths are read once in the constructor and shared by the task
        // below.
        final OfflineHelper offlineHelper = new OfflineHelper(context);
        // 复制数据库文件和资源文件
        if (Feature.FEATURE_OFFLINE_DATABASE_MODE_TEST) {
        	offlineHelper.copyDatabaseFiles();
        	offlineHelper.deleteDatabaseFiles();
        	if (callback != null) {
            	callback.onComplete();
            }
        } else {
            if (offlineHelper.existSourceFile()) {
                // Copied into a final local so the anonymous task can capture it.
                final CompleteCallback finalCallback = callback;
                TaskPoolExecutor.getInstance().execute(new TaskItem() {
                	// Set by doing and read by update; an empty string means extraction succeeded,
                	// otherwise it holds the exception message from extract.
                	String msg = "";

                    @Override
                    public void doing() {
                        msg = offlineHelper.extract();
                        if (StringHelper.isNullOrEmpty(msg)) {
                            System.out.println("[OfflineHelper] 解压成功");
                        } else {
                            System.out.println("[OfflineHelper] 解压失败:" + msg);
                        }
                        // Database and image copies run whatever the extraction result, working on
                        // whatever is already in extractPath.
                        offlineHelper.copyDatabaseFiles();
                        offlineHelper.copyImages();
                        System.out.println("[OfflineHelper] images复制完成");
                    }

                    @Override
                    public void update(Result result) {
                        // The archive is deleted only on success, so a failed extraction leaves
                        // data.zip in place to be tried again on the next execute.
                        if (StringHelper.isNullOrEmpty(msg)) {
                            SystemUtils.showToast(context, "数据初始化成功");
                            offlineHelper.deleteSourceFile();
                        } else {
                            SystemUtils.showToast(context, "数据初始化失败");
                        }
                        if (finalCallback != null) {
                            finalCallback.onComplete();
                        }
                    }
                });
            } else {
                // With no archive there is nothing to install, but the callback still fires so the
                // caller gets onComplete on this path too.
                System.out.println("[OfflineHelper] 不存在data.zip，无需解压");
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * 存在源文件
     * @return
     */
    public boolean existSourceFile() {
        // Returns true only when data.zip exists at the path fixed in the constructor; any
        // exception is logged and reported as false.
        try {
            File srcFile = new File(this.srcFile);
            System.out.println("[OfflineHelper] srcFile=" + srcFile);
            if (srcFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 解压
     * @return
     */
    public String extract() {
        // Returns an empty string on success or the exception message on failure; execute tests
        // the result with isNullOrEmpty, so empty is read as success.
        String msg = "";
        // The archive is opened with the configured password.
        String pwd = Config.ZIP_PASSWORD;
        try {
            // 解压
            ZipUtils2.unzip(this.srcFile, this.extractPath, pwd);
        } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage();
        }

        return msg;
    }
    /**
     * 删除数据库文件
     */
    public void deleteDatabaseFiles() {
        // Only files directly in extractPath whose names end in .db are removed; subdirectories
        // are not searched and each delete result is ignored.
        try {
            File srcPath = new File(extractPath);
            File[] files = srcPath.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".db");
                }

            });
            // listFiles returns null when extractPath does not exist or is not a directory; the
            // null check turns that into zero iterations.
            for (int i = 0; files != null && i < files.length; i++) {
                File file = files[i];
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 复制数据库
     */
    public void copyDatabaseFiles() {
        // 复制数据库

        try {
            File srcPath = new File(extractPath);
            // Same .db filter as deleteDatabaseFiles, so the two methods act on the same set of
            // files.
            File[] files = srcPath.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".db");
                }

            });
            for (int i = 0; files != null && i < files.length; i++) {
                File file = files[i];
                // Each file keeps its name as the database name, so a.db in extractPath becomes
                // the app database a.db.
                copyDatabaseFile(file, file.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制数据库
     * @return
     */
    public boolean copyDatabaseFile(File srcFile, String destDatabaseFile) {
        boolean result = false;

        try {
            // getDatabasePath resolves the name inside the app's databases directory; its parent
            // is created first so the copy has a directory to write into.
            File destination = context.getDatabasePath(destDatabaseFile);
            File destinationParent = destination.getParentFile();
            System.out.println("[copyDatabaseFile] database destination path=" + destination);
            destinationParent.mkdirs();

            // Returns false without copying when the source is missing; otherwise the result is
            // whatever FileHelper.copyFile reports.
            if (srcFile.exists()) {
                result = FileHelper.copyFile(srcFile, destination);
                if (result) {
                    System.out.println("[copyDatabaseFile] 数据库已复制" + destDatabaseFile);
                }

            } else {
                System.out.println("[copyDatabaseFile] 数据库不存在" + srcFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Deprecated
    public boolean copyFiles() {
        boolean result = false;
        /**如果外部解压路径和内部解压路径一致则跳过*/
        if (externalExtractPath != null && externalExtractPath.equals(extractPath)) {
            result = true;
            return result;
        }

        try {
            // Copies the files subfolder of the internal extraction path into the files subfolder
            // under the package path.
            File destinationPath = new File(externalExtractPath + "files/");
            File sourcePath = new File(extractPath + "files/");

            result = copy(sourcePath, destinationPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 复制图片
     * @return
     */
    public boolean copyImages() {
        boolean result = false;
        try {
            /** 图片复制到非公开路径*/
            File destinationPath = new File(extractPath + "www/images/");
            File sourcePath = new File(extractPath + "images/");

            result = copy(sourcePath, destinationPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 文件复制
     * @param sourcePath
     * @param destinationPath
     * @return
     */
    public boolean copy(File sourcePath, File destinationPath) {
        // Recursively mirrors sourcePath into destinationPath, creating the destination
        // directories as needed.
        boolean result = false;
        int successCount = 0;

        try {

            if (destinationPath != null) {
                destinationPath.mkdirs();
            }

            // A missing or unreadable source gives null here, so the loop is skipped and the
            // method returns false.
            File[] files = sourcePath.listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                File file = files[i];

                if (file.isDirectory()) {
                    File tempDest = new File(destinationPath, file.getName());

                    // Subdirectories are copied by recursion into a same-named child of the
                    // destination.
                    copy(file, tempDest);

                } else {
                    String name = file.getName();
                    File destCopyFile = new File(destinationPath, name);
                    boolean copyRes = FileHelper.copyFile(file, destCopyFile);
                    if (copyRes) {
                        successCount++;
                    }
                    if (Feature.DEBUG && destCopyFile != null) {
                        System.out.println("" + destCopyFile.getPath());
                    }
                }
            }

            // Success needs successCount to equal the number of entries listed; an existing empty
            // source directory gives 0 == 0 and returns true.
            if (files != null && successCount == files.length) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除源文件
     * @return
     */
    public boolean deleteSourceFile() {
        boolean deleteResult = false;
        try {
            File src = new File(this.srcFile);
            // Returns File.delete's result, so the method also returns false when the archive is
            // already gone.
            deleteResult = src.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleteResult;
    }

}
