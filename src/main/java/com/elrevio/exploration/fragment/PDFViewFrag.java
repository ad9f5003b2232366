/*
 * Shows a PDF named by the "pdf" URL in the fragment's "data" argument. The PDF is downloaded into
 * the app directory on first use and read from the local copy after that. onCreateView hands the
 * argument to setResponse, which turns the shared file field from the directory into the cached
 * file path, then either renders it at once or starts DownloadFileAsync. That task renames its
 * finished download onto the same path, and its onPostExecute renders the file if it now exists
 * and reports any non-200 outcome.
 */
package com.elrevio.exploration.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.InternetError;
import com.elrevio.exploration.util.ResponseCode;
import com.elrevio.exploration.util.Utils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PDFViewFrag extends Fragment {

    /**
     * Holds the app directory until setResponse runs, then the full path of the cached PDF;
     * showpadf and the download task both read it.
     */
    File file;
    /**
     * Replaced by the "pdf" value in setResponse before any download starts.
     */
    String pdfURL = "http://files.example/upload/career1.pdf";
    String fileName;
    PDFView pdfView;

    public PDFViewFrag() {
        file = new File(Constants.myAppDir);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.padfviewfrag, container, false);

        pdfView = view.findViewById(R.id.pdfView);
        // pdfView is looked up first because setResponse may render into it straight away.
        setResponse(getArguments().getString("data"));

        return view;
    }

    /**
     * Called both on a cache hit and after a finished download, always opening at page 0.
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

    private void setResponse(String res) {
        try {
            JSONObject response = new JSONObject(res);
            // Must run while file still names the directory, before it is reassigned below, so the
            // folder exists when the PDF is written into it.
            if (!file.exists()) {
                file.mkdirs();
            }
            pdfURL = response.getString("pdf");
            // Takes the last path segment as the local name, e.g. "a/b/sheet.pdf" has its last
            // slash at 3, so substring(4) is "sheet.pdf"; with no slash, -1 + 1 = 0 keeps the
            // whole string.
            fileName = pdfURL.substring(pdfURL.lastIndexOf('/') + 1);

            // Cached copy of the PDF inside the app directory
            file = new File(Constants.myAppDir + "/" + fileName);

            // A download only writes it once complete, so an existing file is whole.
            if (file.exists()) {
                showpadf();
            } else {
                if (InternetError.checkConnection(getActivity())) {
                    new DownloadFileAsync().execute(pdfURL);
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Error!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Bad JSON or a missing "pdf" key ends up here, so nothing is shown and no message
            // appears.
            e.printStackTrace();
        }
    }

    private class DownloadFileAsync extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog;
        private int responseCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.mProgressDialog = new ProgressDialog(PDFViewFrag.this.getActivity());
            this.mProgressDialog.setMessage("Downloading file…");
            this.mProgressDialog.setIndeterminate(false);
            this.mProgressDialog.setMax(100);
            this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            this.mProgressDialog.setCancelable(false);
            this.mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                // Stored so onPostExecute can report a failure; set to 0 when anything throws.
                this.responseCode = connection.getResponseCode();
                if (this.responseCode == HttpURLConnection.HTTP_OK) {
                    int lenghtOfFile = connection.getContentLength();
                    // Written beside the cache file and renamed to it once complete.
                    File part = new File(PDFViewFrag.this.file.getPath() + ".part");
                    FileOutputStream fileOutput = new FileOutputStream(part);
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    // A long, so 100 * total does not overflow int for files above about 21 MB.
                    long total = 0;
                    while (true) {
                        int bufferLength = inputStream.read(buffer);
                        if (bufferLength <= 0) {
                            break;
                        }
                        total += bufferLength;
                        // Percent of the reported length, e.g. 512 of 2048 bytes gives 51200 /
                        // 2048 = 25; sent as a string and parsed back in onProgressUpdate.
                        publishProgress("" + (int) ((100 * total) / lenghtOfFile));
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    fileOutput.close();
                    part.renameTo(PDFViewFrag.this.file);
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.responseCode = 0;
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            this.mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Runs on the UI thread; the file exists here only if the rename put the download at
            // the cached path.
            this.mProgressDialog.dismiss();
            if (file.exists()) {
                showpadf();
            }
            // A non-200 reply such as 404, or code 0 after an exception, brings up an error dialog
            // with the text ResponseCode builds from that code.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Utils.alertError(getActivity(), new ResponseCode().responseCodeError(responseCode), false);
            }
        }
    }
}
