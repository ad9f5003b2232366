/*
 * Shows a PDF named by the "url" extra and caches it in the app directory, so later visits open
 * the local copy. onCreate reads the title and URL, then setResponse derives a file name from the
 * URL. It either renders the cached file or, when a connection is available, starts
 * DownloadFileAsync. The task downloads on a background thread and updates a horizontal progress
 * dialog. On completion it renders the file if it now exists and shows an error for any non-200
 * result. All of these steps share the file field, which is repointed from the directory to the
 * PDF before any rendering.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.InternetError;
import com.elrevio.exploration.util.ResponseCode;
import com.elrevio.exploration.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConBook extends AppCompatActivity {


    PDFView pdfView;
    /**
     * Starts as the app directory itself; setResponse repoints it to the PDF inside that
     * directory, and showpadf and the download task use it only after that.
     */
    File file = new File(Constants.myAppDir);
    String fileName, pdfURL;
    InternetError internetError;
    Activity thisActivity = this;
    TextView countryName;
    ProgressBar progressBar;
    private ProgressDialog mProgressDialog;

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conbook);
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "Country Book Pdf"));
        pdfView = (PDFView) findViewById(R.id.pdfView);
        countryName = (TextView) findViewById(R.id.countryName);
        internetError = new InternetError(thisActivity, true);
        countryName.setText(getIntent().getStringExtra("name"));
        pdfURL = getIntent().getStringExtra("url");
        setResponse();
    }

    /**
     * Renders the file from page 0 with swipe and double-tap enabled and annotation rendering off;
     * no password is passed.
     */
    private void showpadf() {
        pdfView.fromFile(file)
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .load();
    }

    private void setResponse() {
        // make sure the app directory exists before pointing file at the pdf inside it
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is whatever follows the last '/', so "a/b/c.pdf" gives "c.pdf"; with no '/',
        // lastIndexOf returns -1 and the whole URL is used.
        fileName = pdfURL.substring(pdfURL.lastIndexOf('/') + 1);
        file = new File(Constants.myAppDir + "/" + fileName);
        // An existing file is shown without any network check; a download only writes it once
        // complete.
        if (file.exists()) {
            showpadf();
        } else {
            if (InternetError.checkConnection(thisActivity)) {
                // Only the URL is passed; the task writes to the file field set just above.
                new DownloadFileAsync().execute(pdfURL);
            } else {
                // Without a connection nothing is downloaded and nothing is rendered.
                internetError.showInternetErrorDialog();
            }
        }
    }


    /**
     * Downloads into file and reports progress as a 0–100 percentage on the dialog.
     */
    private class DownloadFileAsync extends AsyncTask<String, String, String> {

        private ProgressDialog mProgressDialog;
        /**
         * 0 when an exception is thrown, before or during the download, so onPostExecute reports
         * the error for code 0.
         */
        private int responseCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog on a 0–100 scale, matching the percentages that
            // doInBackground sends.
            mProgressDialog = new ProgressDialog(thisActivity);
            mProgressDialog.setMessage("Downloading file…");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                URL url = new URL(aurl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only a one-minute connect timeout is set here; no read timeout is set.
                connection.setConnectTimeout(60000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

                connection.connect();
                responseCode = connection.getResponseCode();
                // Any other status leaves the file absent and keeps the status in responseCode for
                // onPostExecute.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    int lenghtOfFile = connection.getContentLength();
                    // written beside file and renamed to it once complete, so a cut download is
                    // never taken for the cached book
                    File part = new File(file.getPath() + ".part");
                    FileOutputStream fos = new FileOutputStream(part);
                    InputStream input = connection.getInputStream();
                    byte data[] = new byte[1024];
                    long total = 0;
                    int len;
                    // read returns -1 at end of stream, and a return of 0 also ends this loop.
                    while ((len = input.read(data)) > 0) {
                        total += len;

                        // total is a long, so total*100 does not overflow for large files; for
                        // example, 512000 of 1024000 bytes gives 50.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        fos.write(data, 0, len);
                    }
                    fos.close();
                    part.renameTo(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseCode = 0;
            }

            return "";

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread and parses the string percentage sent by publishProgress.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The dialog is dismissed first so it does not cover the rendered PDF or the error
            // alert.
            mProgressDialog.dismiss();
            // Rendering depends only on whether the file now exists, separately from the error
            // check below.
            if (file.exists()) {
                showpadf();
            }
            // Reports 0 for an exception and the HTTP status otherwise, turned into a message by
            // ResponseCode.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Utils.alertError(thisActivity, new ResponseCode().responseCodeError(responseCode), false);
            }
        }
    }

}
