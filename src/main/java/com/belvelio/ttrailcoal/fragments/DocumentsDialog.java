/*
 * Lists the documents attached to one task in a dialog and opens the one the user taps. Once
 * storage permission is granted, it fetches the list for the task id from the arguments, renews an
 * expired token and fetches again when needed, and fills the adapter with the parsed DocumentModel
 * list. Two tabs switch between server order and an order grouped by file extension. Each switch
 * rebinds the item click handler to the list being shown, so a tapped position maps to the right
 * entry. A tapped item is downloaded and then handed to an app that can view its type; if no such
 * app exists, a message says where the file was saved.
 */
package com.belvelio.ttrailcoal.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.adapter.DocumentAdapter;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.Nammu;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.PermissionCallback;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.datasync.DownloadMediaAsync;
import com.belvelio.ttrailcoal.datasync.GetUploadDocByTaskID;
import com.belvelio.ttrailcoal.model.DocumentModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DocumentsDialog extends DialogFragment {

    ListView lv;
    /**
     * Starts empty through the constructor, so the adapter and tab handlers never receive null; it
     * is replaced as a whole when the reply arrives.
     */
    ArrayList<DocumentModel> documentList;
    DocumentAdapter documentAdapter;
    RadioGroup tabGroup;
    RadioButton tabDate, tabType;
    ImageView imgClose;
    String TaskId = "";
    ProgressBar documentProgress;
    /**
     * The array order sets the group order on the type tab; files with any other extension go last
     * in their original order.
     */
    String[] extensions = {"doc", "docx", "rtf", "txt", "pdf", "ppt", "pptx", "xls", "xlsx", "jpg", "png", "gif"};


    public DocumentsDialog() {
        documentList = new ArrayList<>();
    }

    /**
     * The task id travels in the arguments Bundle, so it is still available when the system
     * recreates the fragment.
     */
    public static DocumentsDialog newInstance(String taskId) {
        DocumentsDialog frag = new DocumentsDialog();
        Bundle args = new Bundle();
        args.putString("taskID", taskId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_document_list, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is attached, and the view from
        // onCreateView is attached only after this dialog is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.document_list);
        tabGroup = (RadioGroup) view.findViewById(R.id.tabGroup);
        tabDate = (RadioButton) view.findViewById(R.id.tabDate);
        documentProgress = (ProgressBar) view.findViewById(R.id.documentProgress);
        tabType = (RadioButton) view.findViewById(R.id.tabType);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        documentAdapter = new DocumentAdapter(getActivity(), documentList);
        tabDate.setSelected(true);

        lv.setAdapter(documentAdapter);

        try {
            // The document list is fetched only after both storage permissions are granted; a
            // refusal shows a message and closes the dialog.
            Nammu.askForPermission(getActivity(), new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    TaskId = getArguments().getString("taskID");
                    checkInternetAndDownloagDocs(getArguments().getString("taskID"));
                }

                @Override
                public void permissionRefused() {
                    CommonFunctions.showMessage("Unable to view document,please Allow Storage access permission", getActivity());
                    dismiss();
                }
            });
        } catch (Exception e) {
            // If asking for permission throws, the message appears but the dialog stays open with
            // an empty list.
            CommonFunctions.showMessage("Unable to view document,please try again....", getActivity());
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tabDate:
                        tabDate.setBackgroundColor(getColors(getActivity(), R.color.colorPrimary));
                        tabDate.setTextColor(Color.WHITE);
                        tabType.setBackgroundColor(getColors(getActivity(), R.color.iron));
                        tabType.setTextColor(Color.BLACK);
                        // The field is read when the tab changes, so this shows the latest fetched
                        // list in server order.
                        documentAdapter.setNewDocumentData(documentList);
                        onDocumentClick(lv, documentList);
                        break;
                    case R.id.tabType:
                        tabType.setBackgroundColor(getColors(getActivity(), R.color.colorPrimary));
                        tabType.setTextColor(Color.WHITE);
                        tabDate.setBackgroundColor(getColors(getActivity(), R.color.iron));
                        tabDate.setTextColor(Color.BLACK);
                        // Sorting runs twice, giving the adapter and the click handler separate
                        // lists in the same order, so positions still line up.
                        documentAdapter.setNewDocumentData(shortFileWithExtention(documentList));
                        onDocumentClick(lv, shortFileWithExtention(documentList));
                        break;
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Groups documents by extension, ignoring case, in the order of the extensions array, and
     * keeps the original order inside each group. For example, a.pdf, b.txt, c.zip, d.PDF gives
     * b.txt, a.pdf, d.PDF, c.zip, because txt comes before pdf in the array and zip is not listed.
     * Each document matches at most one extension, so it is added once.
     */
    public ArrayList<DocumentModel> shortFileWithExtention(ArrayList<DocumentModel> documentList) {
        ArrayList<DocumentModel> documentListSorted = new ArrayList<>();
        ArrayList<DocumentModel> documentListLater = new ArrayList<>();
        documentListLater.addAll(documentList);

        for (int i = 0; i < extensions.length; i++) {
            String fileType = extensions[i];
            for (int d = 0; d < documentList.size(); d++) {
                String fileTypeUnsorted = CommonFunctions.getFileType(documentList.get(d).getFilesName());
                if (fileType.equalsIgnoreCase(fileTypeUnsorted)) {
                    documentListSorted.add(documentList.get(d));
                    documentListLater.remove(documentList.get(d));
                }
            }
        }
        documentListSorted.addAll(documentListLater);
        return documentListSorted;
    }

    /**
     * API 23 and above use ContextCompat.getColor; older versions use the Resources lookup.
     */
    public static final int getColors(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Replaces any earlier click listener. The list passed in must be in the same order as the
     * adapter's data, or a tap opens the wrong document.
     */
    public void onDocumentClick(ListView listView, final ArrayList<DocumentModel> documentList) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Connectivity is checked at tap time, not when the list loaded.
                if (CommonFunctions.haveInternet(getActivity())) {
                    String docFileName = documentList.get(position).getFilesName().trim();
                    final String docFileURL = documentList.get(position).getFilePath().trim();
                    final String fileType = CommonFunctions.getFileType(docFileName);
                    Log.e("IMG URL", docFileURL + " " + docFileName);
                    // The callback receives the local file path, and an empty path is treated as a
                    // failed download.
                    DownloadMediaAsync downloadMediaAsync = new DownloadMediaAsync(getActivity(), docFileURL, docFileName, new OnResponse<String>() {
                        @Override
                        public void serviceResponse(String filePathLocal) {
                            // getActivity is null once the dialog has been detached, so a late
                            // download result is dropped without any message.
                            if (getActivity() != null) {
                                if (!CommonFunctions.checkString(filePathLocal, "").equals("")) {
                                    Toast.makeText(getActivity(), "Document Downloaded Successfully..", Toast.LENGTH_SHORT).show();
                                    openFile(fileType, filePathLocal);
                                } else
                                    CommonFunctions.showMessage("Unable to view document,please try again....", getActivity());
                            }
                        }
                    });
                    downloadMediaAsync.execute("");
                } else {
                    CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), getActivity());
                }
            }
        });
    }

    /**
     * Picks the MIME type from the lowercased extension and looks for an app that can view it.
     * Extensions not listed leave the Intent with no data or type.
     */
    public void openFile(String fileType, String filePath) {
        File targetFile = new File(filePath);
        Uri targetUri = Uri.fromFile(targetFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        switch (fileType.toLowerCase()) {
            case "doc":
                intent.setDataAndType(targetUri, "application/msword");
                break;
            case "docx":
                intent.setDataAndType(targetUri, "application/msword");
                break;
            case "rtf":
                intent.setDataAndType(targetUri, "application/msword");
                break;
            case "xml":
                intent.setDataAndType(targetUri, "application/msword");
                break;
            case "htm":
                intent.setDataAndType(targetUri, "application/msword");
                break;
            case "html":
                intent.setDataAndType(targetUri, "text/html");
                break;
            case "txt":
                intent.setDataAndType(targetUri, "text/plain");
                break;
            case "gif":
                intent.setDataAndType(targetUri, "image/gif");
                break;
            case "jpg":
                intent.setDataAndType(targetUri, "image/jpg");
                break;
            case "jpeg":
                intent.setDataAndType(targetUri, "image/jpeg");
                break;
            case "png":
                intent.setDataAndType(targetUri, "image/png");
                break;
            case "xlsx":
                intent.setDataAndType(targetUri, "application/vnd.ms-excel");
                break;
            case "xls":
                intent.setDataAndType(targetUri, "application/vnd.ms-excel");
                break;
            case "pptx":
                intent.setDataAndType(targetUri, "application/vnd.ms-powerpoint");
                break;
            case "ppt":
                intent.setDataAndType(targetUri, "application/vnd.ms-powerpoint");
                break;
            case "csv":
                intent.setDataAndType(targetUri, "text/csv");
                break;
            case "pdf":
                intent.setDataAndType(targetUri, "application/pdf");
                break;
            case "zip":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The normalizing setter lowercases the scheme and MIME type; it exists only
                    // from Jelly Bean on, so older versions use the plain setter.
                    intent.setDataAndTypeAndNormalize(targetUri, "application/zip");
                } else {
                    intent.setDataAndType(targetUri, "application/zip");
                }
                break;
            case "rar":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setDataAndTypeAndNormalize(targetUri, "application/x-rar-compressed");
                } else {
                    intent.setDataAndType(targetUri, "application/x-rar-compressed");
                }
                break;
            case "gz":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setDataAndTypeAndNormalize(targetUri, "application/gzip");
                } else {
                    intent.setDataAndType(targetUri, "application/gzip");
                }
                break;
            default:
                break;
        }

        // queryIntentActivities lists the activities that can handle this Intent; an empty list
        // leads to the fallback message.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> appLists = pm.queryIntentActivities(intent, 0);
        if (appLists.size() > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 1);
        } else {
            // With no viewer app, the user is told where the file was saved only if it exists on
            // disk; otherwise a toast reports that the download failed.
            if (targetFile.exists()) {
                String message = "<b>Attachment Downloaded Successfully in pcnrem_media folder</b><br><br>Download WPS Office from Playstore to View.";
                // Use an alert dialog to display download success
                // message
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.create().requestWindowFeature(
                        Window.FEATURE_NO_TITLE);
                TextView textView = new TextView(getActivity());
                textView.setText(Html.fromHtml(message));
                textView.setPadding(20, 20, 20, 0);
                textView.setTextSize(18.0F);
                alertDialog.setView(textView);
                alertDialog.setPositiveButton("OK", null).show();
            } else {
                Toast.makeText(getActivity(), "Attachment Not Downloaded,please try again.. ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the task's document list when online and routes the reply three ways: an expired
     * token triggers a renewal and a new fetch, a first element with "result" is shown as a toast,
     * and anything else is parsed into the list. Without a connection it only shows a message and
     * fetches nothing.
     */
    public void checkInternetAndDownloagDocs(final String taskId) {
        if (CommonFunctions.haveInternet(getActivity())) {
            documentProgress.setVisibility(View.VISIBLE);
            final GetUploadDocByTaskID getUploadDocByTaskID = new GetUploadDocByTaskID(documentProgress, String.valueOf(taskId), getActivity(), new OnResponse<JSONArray>() {
                @Override
                public void serviceResponse(JSONArray documentResponse) {
                    // The progress bar is hidden first so it never stays visible on any of the
                    // early returns below.
                    documentProgress.setVisibility(View.GONE);
                    // The reply can come after the dialog is closed; there is nothing to show it in.
                    if (getActivity() == null) {
                        return;
                    }
                    // An expired token is renewed and the documents asked for again.
                    RefreshToken.refreshToken(String.valueOf(documentResponse), getActivity(), new OnResponse<Boolean>() {
                        @Override
                        public void serviceResponse(Boolean refresh) {
                            if (refresh) {
                                // The new fetch reuses the same taskId and runs this whole method
                                // again, including this token check.
                                checkInternetAndDownloagDocs(taskId);
                            }
                        }
                    });
                    // An expired-token reply is neither shown nor parsed; the fetch started after
                    // renewal fills the list instead.
                    if (RefreshToken.isRefreshToken(String.valueOf(documentResponse))) {
                        return;
                    }
                    if (documentResponse != null && documentResponse.length() > 0) {
                        try {
                            if (documentResponse.getJSONObject(0).has("result")) {
                                String result = documentResponse.getJSONObject(0).getString("result");
                                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                            } else {
                                Type listType = new TypeToken<ArrayList<DocumentModel>>() {
                                }.getType();
                                // Gson parses the whole array and replaces the field, so later tab
                                // switches use the new list. The adapter gets it in server order
                                // whichever tab is checked.
                                documentList = new Gson().fromJson(documentResponse.toString(), listType);
                                documentAdapter.setNewDocumentData(documentList);
                                onDocumentClick(lv, documentList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A null or empty reply only shows a toast and leaves the current list in
                        // place.
                        Toast.makeText(getActivity(), "No attachment available", Toast.LENGTH_SHORT).show();
                    }
                }

            });
            getUploadDocByTaskID.execute("");
        } else {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), getActivity());
        }
    }

}
