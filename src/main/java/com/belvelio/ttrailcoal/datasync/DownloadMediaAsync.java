package com.belvelio.ttrailcoal.datasync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvelio.ttrailcoal.commonutill.FileHelper;
import com.belvelio.ttrailcoal.constants.OnResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <h1>DownloadMediaAsync</h1>
 * This is post first checking the progress dialogue in UI Thread,
 * the doInBackground will be executed , to download the file from the server to the local storage.
 * Below is description how this class is working.
 * <p>
 * this class define the override functions onPreExecute() i.e; perform in pre-execution,
 * doInBackground(),to perform in the background
 * onPostExecute() to perform the post execution which we get from doInBackground()
 */

public class DownloadMediaAsync extends AsyncTask<String, String, String> {
    //boolean variable to check Success and failure
    boolean isSuccess = false;
    ProgressDialog progressDialog;

    String documentURL;
    Context context;
    OnResponse<String> onResponse;
    String fileName;

    String filePathLocal;

    public DownloadMediaAsync(Context context, String documentURL, String filename, OnResponse<String> onResponse) {
        this.context = context;
        this.documentURL = documentURL;
        this.onResponse = onResponse;
        this.fileName = filename;
    }

    @Override
    protected String doInBackground(String... params) {
        documentURL = documentURL.replaceAll(" ", "%20");
        isSuccess = downLoadFileFromServer(documentURL);
        return filePathLocal;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                onResponse.serviceResponse(filePathLocal);
            }
        } catch (Exception e) {
            Log.e("Exception MyTask", e.toString());
        }
    }

    /**
     * Writes the stream into the local file with the given name.
     *
     * @param in       the stream to save
     * @param fileName the name of the local file
     * @return the path of the local file, or an empty string if it could not be created or written
     */
    private String saveInputStreamData(InputStream in, String fileName) {
        String filePath = "";
        try {
            File file = FileHelper.getFile(fileName, context);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            filePath = file.toString();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            isSuccess = true;
            bos.flush();
            bos.close();

        } catch (Exception e) {
            Log.e("Problem in file saving", "" + e);
            isSuccess = false;
            filePath = "";
        }
        return filePath;
    }

    public boolean downLoadFileFromServer(String downloadURL) {
        try {
            InputStream in;
            URL url = new URL(downloadURL);
            URLConnection ucon = url.openConnection();
            ucon.addRequestProperty("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            in = url.openStream();
            filePathLocal = saveInputStreamData(in, fileName);
            in.close();

            return isSuccess;
        } catch (Exception e) {
            Log.e("9ERROR",
                    "Failed to open urlConnection/Stream the connection(From catch block)" +
                            " & returning 'false'..");
            return false;
        }
    }

}
