/*
 * Checks for and installs a newer build of the running app, but only when the default locale's
 * language is "zh". A background task fetches a version text file and compares it with the
 * installed versionName. If the remote version is higher, a dialog offers the update. Accepting
 * starts the same task class in install mode, which downloads the APK with a progress dialog. It
 * then launches the package installer only if the APK's package name and signatures match the
 * installed app. Both modes write the response body to the same file in the public Downloads
 * folder.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

// 응용프로그램의 신구판본을 비교하여 최신 판본이 있을 때 APK 화일을 다운로드한다.
public class WebDownLoad {
    // 다운로드될 웹 호스트 주소
    private final String WEB_HOST                       = "http://updates.example/download/";
    // APK 화일명 (최신판본)
    private final String INSTALL_FILE_NAME              = "dpa1.apk";
    // Apk 의 판본을 결정해주는 변수값을 기록하고 있는 화일의 이름
    private final String VERSION_FILE_NAME              = "dpa1_ver.txt";

    /**
     * Mode tags passed as the task's second argument; install mode also returns its tag, which is
     * how onPostExecute tells the two runs apart.
     */
    private final String VERSION                        = "Version";
    private final String INSTALL                        = "Install";

    private Activity mainActivity;
    /**
     * Created only when the user accepts the update, and read afterwards by onProgressUpdate and
     * onPostExecute in install mode.
     */
    private ProgressDialog progressDialog;

    /**
     * For any other language the constructor only stores the activity and no network work happens.
     */
    WebDownLoad(Activity activity) {
        mainActivity    = activity;
        // 언어가 중국어일 경우에만 다운로드를 진행한다.
        if (Locale.getDefault().getLanguage().equals("zh"))
            execute();
    }

    // 판본화일을 읽어서 신구판본을 비교한다.
    void execute() {
        DownloadTask downloadTask;

        downloadTask=new DownloadTask();
        // arg[0] is the full URL and arg[1] the mode tag, so this run returns the version text
        // rather than a tag.
        downloadTask.execute(WEB_HOST+VERSION_FILE_NAME,VERSION);
    }

    // 화일다운로드. 완료과정에서 결과에 따라 설치하거나 판본을 비교한다.
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg) {
            InputStream fileInputStream;
            FileOutputStream saveFile;
            HttpURLConnection httpURLConnection;
            URL url;
            File savingFile;

            int fileSize,downloadCount,readCount;
            byte[] buffer;

            buffer=new byte[1024];
            downloadCount=0;
            try {
                Log.e("DOWNLOAD","start");
                url=new URL(arg[0]);
                httpURLConnection=(HttpURLConnection)url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.connect();

                Log.e("DOWNLOAD","Connect");

                // The version download also writes here, so the check overwrites any earlier APK
                // at this path.
                savingFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+INSTALL_FILE_NAME);

                savingFile.createNewFile();
                saveFile=new FileOutputStream(savingFile);
                Log.e("DOWNLOAD","file output");
                fileInputStream=httpURLConnection.getInputStream();
                fileSize=httpURLConnection.getContentLength();
                downloadCount=0;
                while (true) {
                    readCount=fileInputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the loop.
                    if (readCount<=0)
                        break;
                    saveFile.write(buffer,0,readCount);
                    downloadCount+=readCount;
                    if (arg[1].equals(INSTALL))
                        publishProgress(downloadCount*100/fileSize);
                    Log.e("DOWNLOAD","saving...");
                }
                saveFile.close();

            }
            catch (final Exception e)
            {
                // The exception is only reported, and execution falls through to the return below,
                // so version mode yields whatever bytes were read before the failure.
                Log.d("DownLoad Task",e.toString());
                // 백그라운드 스레드이므로 Toast 는 UI 스레드에서 보여준다.
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mainActivity.getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                    }
                });
            }

            // In version mode the body is rebuilt from the buffer using the total byte count and
            // decoded with the platform default charset.
            if (arg[1].equals(INSTALL))
                return arg[1];
            return new String(buffer,0,downloadCount);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog and installer can be touched directly.
            if (result.equals(INSTALL)) {
                progressDialog.dismiss();
                installAPK();
            } else {
                PackageInfo packageInfo;
                AlertDialog.Builder alertDialog;

                result=result.trim(); // 판본화일은 줄바꿈으로 끝날 수 있다.

                packageInfo=null;
                try {
                    packageInfo=mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(),0 );
                } catch (PackageManager.NameNotFoundException e) {
                }

                // Example: installed "1.5.4" against remote "1.5.10" compares 4 with 10, returns a
                // negative value, and the dialog is shown; equal or older remote versions show
                // nothing.
                if (compareVersions(packageInfo.versionName, result)< 0) {
                    alertDialog=new AlertDialog.Builder(mainActivity);
                    // The title appends the remote version in parentheses.
                    alertDialog.setTitle(mainActivity.getString(R.string.new_app_info)+"("+result+")")
                            .setMessage(mainActivity.getString(R.string.new_app_message))
                            .setCancelable(false)
                            .setNegativeButton(mainActivity.getString(R.string.new_app_not_install),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }
                            )
                            .setPositiveButton(mainActivity.getString(R.string.new_app_install),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Starts a second task in install mode; progress
                                            // updates are posted to the UI thread and run after
                                            // this handler returns, so progressDialog is set by
                                            // the time onProgressUpdate uses it.
                                            new DownloadTask().execute(WEB_HOST + INSTALL_FILE_NAME, INSTALL);
                                            dialog.cancel();
                                            progressDialog = new ProgressDialog(mainActivity);
                                            progressDialog.setMax(100);
                                            progressDialog.setTitle(mainActivity.getString(R.string.new_app_download));
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            progressDialog.show();
                                        }
                                    }
                            );

                    alertDialog.create();
                    alertDialog.show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }
    }

    // 점으로 나뉜 판본을 부분마다 수로 비교한다. 예: 1.5.10 은 1.5.4 보다 새롭다. 수가 아닌 부분은 0 이다.
    private static int compareVersions(String a, String b) {
        // The split pattern is an escaped dot because split takes a regular expression.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0", and "1.2b"
            // compares like "1.0".
            int diff = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    // 화일이 다운로드된 다음 화일을 Intent 로 호출한다.
    public void installAPK() {
        Intent intent;
        Uri apkURI;
        File apkFile;
        try {
            Log.d("DownLoad Task", "Install Start");
            // Same path the download task wrote to.
            apkFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+INSTALL_FILE_NAME);
            if (!hasSameSignature(apkFile)) {
                Log.d("DownLoad Task", "Package signature does not match the installed application");
                return;
            }
            // A file: URI pointing at public storage is handed straight to the installer.
            apkURI=Uri.fromFile(apkFile);
            intent=new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // NEW_TASK starts the installer as a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
            mainActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            Log.d("DownLoad Task",e.toString());
            Toast.makeText(mainActivity.getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    // 다운로드된 APK 가 현재 응용프로그램과 같은 패키지이며 같은 서명을 가지는지 확인한다.
    private boolean hasSameSignature(File apkFile) {
        PackageManager packageManager = mainActivity.getPackageManager();
        try {
            // Parses the downloaded archive without installing it; the result is null when the
            // file cannot be read as a package.
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing or empty signature data on either side counts as a mismatch, so install is
            // refused rather than compared on nothing.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || installedInfo.signatures.length == 0)
                return false;
            // Arrays.equals compares Signature objects pairwise and in order, so both the count
            // and the order of signatures must agree.
            return mainActivity.getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the running app's own package lookup fails; that also refuses the
            // install.
            return false;
        }
    }
}
