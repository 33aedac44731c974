/*
 * Shows one task passed in as a serialized TaskDetailModel, lets permitted users edit its
 * priority, deadline and two comments, and sends the edit to the server. onCreate fills the views
 * from the model, then setUpdateViews decides by user type which fields are editable, and only
 * after that are the text watchers attached. Any edit, priority pick or accepted date reveals the
 * Save/Cancel bar. Save builds an UpdateTaskModel from the current views, the pending deadline and
 * MainActivity.userDetailModel, posts it through UpdateTaskAsync and, on an "ok" result, finishes
 * with RESULT_OK. Attachments are listed after a storage permission check, downloaded with
 * DownloadMediaAsync and handed to a viewer app chosen by MIME type.
 */
package com.belvelio.ttrailcoal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.adapter.DocumentAdapter;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.SoftKeyboardUtil;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.Nammu;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.PermissionCallback;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.DownloadMediaAsync;
import com.belvelio.ttrailcoal.datasync.UpdateTaskAsync;
import com.belvelio.ttrailcoal.fragments.DocumentsDialog;
import com.belvelio.ttrailcoal.model.DocumentModel;
import com.belvelio.ttrailcoal.model.TaskDetailModel;
import com.belvelio.ttrailcoal.model.UpdateTaskModel;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for Save, Cancel, the priority view and the deadline view, and as
 * the date listener for its own DatePickerDialog. The idle timeout from TimeoutActivity ends in
 * logout.
 */
public class TaskDetailActivity extends TimeoutActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Views bound in initializeViews. txtSNo and txtPageTitle also serve as colour badges, for
     * status and department.
     */
    private TextView txtPriority, txtMinistry, txtAction, txtDateofDecision, txtDeadlines, txtReName, txtReContactNumber, txtCoName, txtCoContactNumber, txtPSUName, txtPSUDate, txtCategory, txtDelayDays, txtDocument, txtPageTitle, txtSNo;
    private EditText edtReComment, edtCoComment;
    /**
     * Task being shown, read from the extras in onCreate. Cancel restores the views from it, and
     * Save takes the IDs and the unchanged deadline from it. It is not modified after a save,
     * except through the search list copy.
     */
    TaskDetailModel taskDetailModel;
    String title;
    Calendar calendar;
    /**
     * Date the picker opens on, copied from calendar in showDatePicker.
     */
    int Year, Month, Day;
    /**
     * Date of decision parsed in showDatePicker. onDateSet rejects picks before it, and null means
     * there is no lower bound.
     */
    Date dateDecision;
    DatePickerDialog datePickerDialog;
    AppCompatButton btnCancel, btnSave;
    LinearLayout btnLayoutView, default_focus_view;
    /**
     * Deadline picked in this session, formatted with TrackerConfig.DATE_FORMAT. Empty means
     * nothing was picked, so Save resends the model's original deadline. Cancel clears it.
     */
    String selectedDeadlineDate = "";
    ArrayList<DocumentModel> documentList;
    /**
     * Numeric priority sent on Save. Every assignment looks it up by priority name in
     * MainActivity.priorityHash.
     */
    double selectedPriorityID;
    /**
     * The order of this array is the order of the groups in the sort-by-type view built by
     * shortFileWithExtention. Types not listed go last.
     */
    String[] extensions = new String[]{"doc", "docx", "rtf", "txt", "pdf", "ppt", "pptx", "xls", "xlsx", "jpg", "png", "gif"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // The views must exist before setTaskDetailData and setUpdateViews touch them.
        initializeViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Task Detail");
        // The extras must hold the model under "taskDetailModel". A missing extras bundle throws a
        // NullPointerException here. The "from" extra set by startActivity is read only after a
        // successful save.
        taskDetailModel = (TaskDetailModel) getIntent().getExtras().getSerializable("taskDetailModel");
        title = getIntent().getExtras().getString("title");
        setTaskDetailData();
        // Runs after initializeViews because setOnClickListener makes a view clickable, which
        // would undo the setClickable(false) calls made in setUpdateViews.
        setUpdateViews();
        // Watchers are added only after the fields are filled, so the initial setText calls do not
        // reveal the Save/Cancel bar.
        edtReComment.addTextChangedListener(new OnTextChange());
        edtCoComment.addTextChangedListener(new OnTextChange());

    }

    /**
     * Binds every view and wires the listeners. The Save/Cancel bar starts hidden until something
     * changes.
     */
    public void initializeViews() {
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        txtSNo = (TextView) findViewById(R.id.txtSNo);
        txtPriority = (TextView) findViewById(R.id.txtPriority);
        txtMinistry = (TextView) findViewById(R.id.txtMinistry);
        txtAction = (TextView) findViewById(R.id.txtAction);
        txtDateofDecision = (TextView) findViewById(R.id.txtDateofDecision);
        txtDelayDays = (TextView) findViewById(R.id.txtDelayDays);
        txtDeadlines = (TextView) findViewById(R.id.txtDeadlines);

        txtReName = (TextView) findViewById(R.id.txtReName);
        txtReContactNumber = (TextView) findViewById(R.id.txtReContactNumber);
        edtReComment = (EditText) findViewById(R.id.txtReComment);
        txtCoName = (TextView) findViewById(R.id.txtCoName);
        txtCoContactNumber = (TextView) findViewById(R.id.txtCoContactNumber);
        edtCoComment = (EditText) findViewById(R.id.txtCoComment);
        txtPSUName = (TextView) findViewById(R.id.txtPSUName);
        txtPSUDate = (TextView) findViewById(R.id.txtPSUDate);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtDocument = (TextView) findViewById(R.id.txtDocument);
        txtDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Storage read and write access are requested first. The result arrives
                    // through onRequestPermissionsResult, which forwards to Nammu, and only a
                    // grant opens the document list.
                    Nammu.askForPermission(TaskDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            Log.e("Permission", "Permission");

                            checkInternetAndDownloagDocs();
                        }

                        @Override
                        public void permissionRefused() {
                            CommonFunctions.showMessage("Unable to view document,please Allow Storage access permission", TaskDetailActivity.this);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the permission request itself ends in a generic retry
                    // message instead of a crash.
                    CommonFunctions.showMessage("Unable to view document,please try again....", TaskDetailActivity.this);
                }
            }
        });
        btnLayoutView = (LinearLayout) findViewById(R.id.btnLayoutView);
        default_focus_view = (LinearLayout) findViewById(R.id.default_focus_view);
        btnCancel = (AppCompatButton) findViewById(R.id.btnCancel);
        btnSave = (AppCompatButton) findViewById(R.id.btnSave);
        // Cancel and Save, along with the priority and deadline views, are routed to this class's
        // onClick switch.
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        txtPriority.setOnClickListener(this);
        txtDeadlines.setOnClickListener(this);
        btnLayoutView.setVisibility(View.GONE);
    }

    /**
     * Opens DocumentsDialog keyed by the task ID as text, but only when CommonFunctions reports a
     * connection. Otherwise a no-internet message is shown and nothing loads.
     */
    public void checkInternetAndDownloagDocs() {
        if (CommonFunctions.haveInternet(this)) {
            FragmentManager fm = getSupportFragmentManager();
            DocumentsDialog.newInstance(String.valueOf(taskDetailModel.getTaskID())).show(fm, "fragment_document");

        } else {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
        }
    }

    /**
     * Starts the screen with request code 101, so the caller's onActivityResult sees RESULT_OK
     * after a save. context must be an Activity, because it is cast to one. After a save, from is
     * compared with "search".
     */
    public static void startActivity(Context context, TaskDetailModel taskDetailModel, String title, String from) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("taskDetailModel", taskDetailModel);
        intent.putExtra("title", title);
        intent.putExtra("from", from);

        ((Activity) context).startActivityForResult(intent, 101);
    }

    public void setTaskDetailData() {

        txtSNo.setText(String.valueOf(taskDetailModel.getSnNo()));
        // Color.parseColor throws IllegalArgumentException on unparsable colour text, so the
        // model's colour fields must hold valid colour strings.
        txtPageTitle.setBackgroundColor(Color.parseColor(taskDetailModel.getDeptColor()));
        txtPageTitle.setText("MINISTRY : " + taskDetailModel.getDepartment().toUpperCase() + " : PRIORITY: " +
                taskDetailModel.getPriority().toUpperCase());
        txtSNo.setBackgroundColor(Color.parseColor(taskDetailModel.getStatusColor()));
        txtPriority.setText(taskDetailModel.getPriority());
        // Keeps the numeric priority in step with the displayed name, so a Save without a new pick
        // resends the current priority.
        selectedPriorityID = MainActivity.priorityHash.get(taskDetailModel.getPriority());
        txtMinistry.setText(taskDetailModel.getDepartment());
        txtMinistry.setBackgroundColor(Color.parseColor(taskDetailModel.getDeptColor()));
        txtPriority.setBackgroundColor(Color.parseColor(taskDetailModel.getPriorityColor()));
        String taskName = CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getTaskName(), ""));
        txtAction.setText(taskName);
        txtDateofDecision.setText(CommonFunctions.checkString(taskDetailModel.getDateTaskAssigned(), "N/A"));
        txtDelayDays.setText(String.valueOf(taskDetailModel.getDelayDays()));
        // Deadlines arrive as one comma-separated string, possibly with a trailing comma. For
        // example, "A,B," is trimmed to "A,B" and shown as A and B on two lines.
        String date = taskDetailModel.getEstimatedComplDate();
        if (date != null && date.endsWith(",")) {
            date = date.substring(0, date.length() - 1);
        }

        txtDeadlines.setText(CommonFunctions.checkString(date, "").replaceAll(Character.toString(','), "\n"));
        txtReName.setText(CommonFunctions.checkString(taskDetailModel.getPSUName(), "N/A"));
        txtReContactNumber.setText(CommonFunctions.checkString(taskDetailModel.getTaskOwnerContact(), ""));
        edtReComment.setText(CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getActionJS(), "")));
        edtReComment.setHint("N/A");
        txtCoName.setText(CommonFunctions.checkString(taskDetailModel.getPersonTaskReq(), "N/A"));
        txtCoContactNumber.setText(CommonFunctions.checkString(taskDetailModel.getPersonTaskReqCont(), "N/A"));
        edtCoComment.setText(CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getRemark(), "")));
        edtCoComment.setHint("N/A");
        txtPSUName.setText(CommonFunctions.checkString(taskDetailModel.getTaskOwner(), "N/A"));
        txtPSUDate.setText(CommonFunctions.checkString(taskDetailModel.getActTaskCopmDate(), "N/A"));
        txtCategory.setText(CommonFunctions.checkString(taskDetailModel.getCategoryName(), "N/A"));
        // The Documents link is hidden when checkString yields an empty attachment text.
        if (CommonFunctions.checkString(taskDetailModel.getAttachment(), "").equals(""))
            txtDocument.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) closes the screen without setting a result. true is returned for every item,
        // so no item reaches the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    // Orders documents by the extension list; documents of other types follow at the end.
    public ArrayList<DocumentModel> shortFileWithExtention(ArrayList<DocumentModel> documentList) {
        // Worked example, assuming getFileType yields the extension: [a.pdf, b.DOC, c.zip, d.doc]
        // gives b.DOC and d.doc first (doc leads extensions), then a.pdf, then c.zip from the
        // leftovers. The input list is left unchanged, and a new list is returned.
        ArrayList<DocumentModel> documentListSorted = new ArrayList<DocumentModel>();
        ArrayList<DocumentModel> documentListLater = new ArrayList<DocumentModel>();
        documentListLater.addAll(documentList);
        // The outer loop over extensions fixes the order between types. Within one type, documents
        // keep their incoming order. The match ignores case.
        for (int i = 0; i < extensions.length; i++) {
            String fileType = extensions[i];
            for (int d = 0; d < documentList.size(); d++) {
                String fileTypeUnsorted = CommonFunctions.getFileType(documentList.get(d).getFilesName());
                if (fileType.equalsIgnoreCase(fileTypeUnsorted)) {
                    documentListSorted.add(documentList.get(d));
                    // remove(Object) drops the first equal element from the leftovers, so a
                    // matched document is not appended a second time at the end.
                    documentListLater.remove(documentList.get(d));
                }

            }

        }
        documentListSorted.addAll(documentListLater);
        return documentListSorted;
    }

    public void showDocumentDialog(ArrayList<DocumentModel> documents) {
        // Kept in the field so the tab listener can re-sort the same list. The adapter starts on
        // the incoming order, which is the Date tab.
        documentList = documents;
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_document_list, null);
        final ListView lv = (ListView) view.findViewById(R.id.document_list);

        RadioGroup tabGroup = (RadioGroup) view.findViewById(R.id.tabGroup);
        final RadioButton tabDate = (RadioButton) view.findViewById(R.id.tabDate);
        final RadioButton tabType = (RadioButton) view.findViewById(R.id.tabType);

        final DocumentAdapter documentAdapter = new DocumentAdapter(this, documentList);


        tabDate.setSelected(true);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tabDate: {
                        tabDate.setBackgroundColor(getColors(TaskDetailActivity.this, R.color.colorPrimary));
                        tabDate.setTextColor(Color.WHITE);
                        tabType.setBackgroundColor(getColors(TaskDetailActivity.this, R.color.iron));
                        tabType.setTextColor(Color.BLACK);
                        // Adapter data and click listener always get lists in the same order
                        // because a tap is resolved by position. If the orders differed, a tap
                        // would open a document other than the one shown.
                        documentAdapter.setNewDocumentData(documentList);
                        onDocumentClick(lv, documentList);
                        break;
                    }
                    case R.id.tabType: {
                        tabType.setBackgroundColor(getColors(TaskDetailActivity.this, R.color.colorPrimary));
                        tabType.setTextColor(Color.WHITE);
                        tabDate.setBackgroundColor(getColors(TaskDetailActivity.this, R.color.iron));
                        tabDate.setTextColor(Color.BLACK);
                        // shortFileWithExtention runs twice, building two lists with the same
                        // order: one for display and one for click lookup.
                        documentAdapter.setNewDocumentData(shortFileWithExtention(documentList));
                        onDocumentClick(lv, shortFileWithExtention(documentList));
                        break;
                    }
                    default:
                        break;
                }
            }

        });
        dialog.setTitle("Documents");


        lv.setAdapter(documentAdapter);
        // The initial click listener matches the adapter's initial, unsorted list.
        onDocumentClick(lv, documentList);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * API 23 and up use ContextCompat.getColor. Older versions fall back to
     * Resources.getColor(int), which takes no theme.
     */
    public static final int getColors(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Each call replaces the list's item click listener, so only the latest ordering is used. Each
     * tap checks connectivity, downloads that document and opens it on success.
     */
    public void onDocumentClick(ListView listView, final ArrayList<DocumentModel> documentList) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (CommonFunctions.haveInternet(TaskDetailActivity.this)) {
                    // Name and URL are trimmed before use. The name's type later picks the MIME
                    // type in openFile.
                    String docFileName = documentList.get(position).getFilesName().trim();
                    String docFileURL = documentList.get(position).getFilePath().trim();
                    // The type is computed before the download starts and captured for the
                    // callback, which needs it to choose a MIME type.
                    final String fileType = CommonFunctions.getFileType(docFileName);
                    DownloadMediaAsync downloadMediaAsync = new DownloadMediaAsync(TaskDetailActivity.this, docFileURL, docFileName, new OnResponse<String>() {
                        @Override
                        public void serviceResponse(String filePathLocal) {
                            // An empty or null local path from DownloadMediaAsync counts as a
                            // failed download.
                            if (!CommonFunctions.checkString(filePathLocal, "").equals("")) {
                                Toast.makeText(TaskDetailActivity.this, "Document Downloaded Successfully..", Toast.LENGTH_SHORT).show();
                                openFile(fileType, filePathLocal);
                            } else {

                                CommonFunctions.showMessage("Unable to view document,please try again....", TaskDetailActivity.this);
                            }
                        }
                    });
                    downloadMediaAsync.execute("");
                } else {
                    CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), TaskDetailActivity.this);
                }
            }
        });
    }

    public void openFile(String fileType, String filePath) {
        File targetFile = new File(filePath);
        Uri targetUri = Uri.fromFile(targetFile);//Get URI of the file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Matching is case-sensitive. "JPG" has its own case, but for example "PDF" or "jpeg"
        // matches no case and leaves the intent with no data or type set.
        switch (fileType) {
            case "pdf":
                //PDF file
                intent.setDataAndType(targetUri, "application/pdf");

                break;
            case "csv":
                //CSV file
                intent.setDataAndType(targetUri, "text/csv");

                break;
            case "ppt":
                intent.setDataAndType(targetUri, "application/vnd.ms-powerpoint");//PowerPoint file
                break;
            case "pptx":
                intent.setDataAndType(targetUri, "application/vnd.ms-powerpoint");//PowerPoint file
                break;
            case "xls":
                intent.setDataAndType(targetUri, "application/vnd.ms-excel");//Excel file
                break;
            case "xlsx":
                intent.setDataAndType(targetUri, "application/vnd.ms-excel");//Excel file
                break;
            case "png":
                intent.setDataAndType(targetUri, "image/png");//PNG file
                break;
            case "jpg":
                intent.setDataAndType(targetUri, "image/jpg");//JPG file
                break;
            case "JPG":
                intent.setDataAndType(targetUri, "image/jpg");//JPG file
                break;
            case "gif":
                intent.setDataAndType(targetUri, "image/gif");//GIF file
                break;
            case "xml":
                intent.setDataAndType(targetUri, "application/msword");//XML file
                break;
            case "txt":
                intent.setDataAndType(targetUri, "text/plain");//Text file
                break;
            case "html":
                intent.setDataAndType(targetUri, "text/html");// HTML file
                break;
            case "htm":
                intent.setDataAndType(targetUri, "text/html");// HTML file
                break;
            case "rtf":
                intent.setDataAndType(targetUri, "application/msword");// RTF file
                break;
            case "doc":
                intent.setDataAndType(targetUri, "application/msword");// Word doc file
                break;
            case "docx":
                intent.setDataAndType(targetUri, "application/msword");// Word docx file
                break;
            case "zip":
                // setDataAndTypeAndNormalize exists from API 16 on. It normalizes the Uri scheme
                // and lowercases the MIME type.
                if (Build.VERSION.SDK_INT >= 16)
                    intent.setDataAndTypeAndNormalize(targetUri, "application/zip");// ZIP file
                else
                    intent.setDataAndType(targetUri, "application/zip");// ZIP file
                break;
            case "rar":
                if (Build.VERSION.SDK_INT >= 16)
                    intent.setDataAndTypeAndNormalize(targetUri, "application/x-rar-compressed");// RAR file
                else
                    intent.setDataAndType(targetUri, "application/x-rar-compressed");// RAR file
                break;
            case "gz":
                if (Build.VERSION.SDK_INT >= 16)
                    intent.setDataAndTypeAndNormalize(targetUri, "application/gzip");// GZIP file
                else
                    intent.setDataAndType(targetUri, "application/gzip");// GZIP file
                break;
        }
        // Launches only when some installed activity resolves the intent, so
        // startActivityForResult is not called with no handler.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList.size() > 0) {
            // NEW_TASK lets the viewer run in its own task. This class defines no
            // onActivityResult, so the result for request code 1 is not inspected.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 1);
        } else {
            // With no viewer installed, an existing file leads to an HTML-formatted alert
            // suggesting a viewer app. A missing file leads to a toast.
            if (targetFile.exists()) {

                String message = "<b>Attachment Downloaded Successfully in pcnrem_media folder</b><br><br>Download WPS Office from Playstore to View.";
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.create().requestWindowFeature(Window.FEATURE_NO_TITLE);

                TextView textView = new TextView(this);
                textView.setText(Html.fromHtml(message));
                textView.setPadding(20, 20, 20, 0);
                textView.setTextSize(18);
                alertDialog.setView(textView);

                alertDialog.setPositiveButton("OK", null).show();

            } else
                Toast.makeText(this, "Attachment Not Downloaded,please try again.. ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Results must be forwarded to Nammu, or the PermissionCallback in the Documents click
        // listener never runs.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen does not open the keyboard by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores every editable field from the model and drops any picked deadline.
            case R.id.btnCancel:
                SoftKeyboardUtil.hideSoftKeyboard(TaskDetailActivity.this);
                // The keyboard is hidden twice: once through SoftKeyboardUtil, and once directly
                // through InputMethodManager with the focused view's token when there is one.
                View viewCurrentFocus = getCurrentFocus();
                if (viewCurrentFocus != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(viewCurrentFocus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                txtPriority.setText(taskDetailModel.getPriority());
                selectedPriorityID = MainActivity.priorityHash.get(taskDetailModel.getPriority());
                selectedDeadlineDate = "";
                edtReComment.setText(CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getActionJS(), "")));
                edtCoComment.setText(CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getRemark(), "")));
                // Same formatting as setTaskDetailData: ",$" removes one trailing comma, then each
                // comma becomes a line break.
                txtDeadlines.setText(CommonFunctions.checkString(taskDetailModel.getEstimatedComplDate(),"").replaceAll(",$", "").replaceAll(Character.toString(','),"\n"));
                // Focus moves to a neutral layout, so neither comment field keeps the cursor.
                default_focus_view.requestFocus();
                default_focus_view.setFocusableInTouchMode(true);
                // Hiding comes last because the setText calls above fire OnTextChange, which would
                // show the bar again.
                btnLayoutView.setVisibility(View.GONE);
                break;
            case R.id.btnSave:
                SoftKeyboardUtil.hideSoftKeyboard(TaskDetailActivity.this);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Stays disabled until a response arrives or the connectivity check fails, so
                // repeated taps cannot send duplicate updates.
                btnSave.setEnabled(false);

                UpdateTaskModel updateTaskModel = new UpdateTaskModel();
                updateTaskModel.setTaskID(taskDetailModel.getTaskID());
                updateTaskModel.setPriorityID(selectedPriorityID);
                updateTaskModel.setActionJS(edtReComment.getText().toString());
                updateTaskModel.setAdditionalComment(edtCoComment.getText().toString());
                // The deadline is the newly picked date when there is one, otherwise the model's
                // raw string, including any trailing comma.
                if (!CommonFunctions.checkString(selectedDeadlineDate, "").equalsIgnoreCase("")) {
                    updateTaskModel.setDeadline(selectedDeadlineDate);

                } else {
                    updateTaskModel.setDeadline(taskDetailModel.getEstimatedComplDate());
                }
                updateTaskModel.setTaskOwnerID(taskDetailModel.getTaskOwnerID());
                // Both the coordinator and officer IDs come from getOfficerID.
                updateTaskModel.setCoordinatorID(CommonFunctions.checkString(String.valueOf(taskDetailModel.getOfficerID()),"0"));
                updateTaskModel.setOfficerID(CommonFunctions.checkString(String.valueOf(taskDetailModel.getOfficerID()),"0"));
                updateTaskModel.setLoginUserName(MainActivity.userDetailModel.getUserName());
                updateTaskModel.setLoginUserType(MainActivity.userDetailModel.getUserType());
                updateTaskModel.setLoginUserID(MainActivity.userDetailModel.getUserId());
                Log.e("Request Model",new Gson().toJson(updateTaskModel).toString());
                // The callback captures the request object, so a retry after a token refresh
                // resends exactly the same values.
                UpdateTaskAsync updateTaskAsync = new UpdateTaskAsync(updateTaskModel, this, new OnResponse<String>() {
                    @Override
                    public void serviceResponse(String responseString) {
                        btnSave.setEnabled(true);
                        Log.e("Response",responseString);
                        // An expired token is renewed and the same update sent again.
                        final OnResponse<String> onUpdate = this;
                        RefreshToken.refreshToken(responseString, TaskDetailActivity.this, new OnResponse<Boolean>() {
                            @Override
                            public void serviceResponse(Boolean refresh) {
                                if (refresh) {
                                    new UpdateTaskAsync(updateTaskModel, TaskDetailActivity.this, onUpdate).execute("");
                                }
                            }
                        });
                        // A refresh-token response stops here. The retry's own response is parsed
                        // when it arrives.
                        if (RefreshToken.isRefreshToken(responseString)) {
                            return;
                        }


                        try {

                            // Expects a JSON array whose first object holds "result". A non-array
                            // or an empty array throws JSONException and ends in the retry toast.
                            JSONObject jsLoginResponseObject = new JSONArray(responseString).getJSONObject(0);

                            if (jsLoginResponseObject.has("result")) {

                                String result = jsLoginResponseObject.getString("result");
                                // On "ok" the screen finishes only after the user dismisses the
                                // success alert.
                                if (result.equalsIgnoreCase("ok")) {
                                    CommonFunctions.showAlert("Task Updated Successfully", TaskDetailActivity.this, new OnResponse<Boolean>() {
                                        @Override
                                        public void serviceResponse(Boolean args) {
                                            // For "search", the edited values are copied into
                                            // SearchTaskListActivity.taskDetailModels at snNo - 1.
                                            // This assumes snNo is the 1-based position in that
                                            // list. The "from" extra must be non-null here.
                                            if(getIntent().getExtras().getString("from").equalsIgnoreCase("search"))
                                            {
                                                int index = taskDetailModel.getSnNo()-1;
                                                SearchTaskListActivity.taskDetailModels.get(index).setPriority(txtPriority.getText().toString());
                                                SearchTaskListActivity.taskDetailModels.get(index).setActionJS(edtReComment.getText().toString());
                                                SearchTaskListActivity.taskDetailModels.get(index).setRemark(edtCoComment.getText().toString());
                                                // Deadlines are stored back in comma form, reversing
                                                // the newline display.
                                                SearchTaskListActivity.taskDetailModels.get(index).setEstimatedComplDate(txtDeadlines.getText().toString().replaceAll("\n", ","));
                                            }
                                            // RESULT_OK reaches the caller that started this
                                            // screen with request code 101.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });



                                } else if (result.equalsIgnoreCase("fail")) {
                                    // On "fail" without a "message", and for any other result
                                    // value, nothing is shown. The button has already been
                                    // re-enabled.
                                    if (jsLoginResponseObject.has("message")) {
                                        String message = jsLoginResponseObject.getString("message");
                                        CommonFunctions.showMessage(message, TaskDetailActivity.this);
                                    }
                                }


                            } else {
                                Toast.makeText(TaskDetailActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Logger.d(e.toString());
                            Toast.makeText(TaskDetailActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Without internet the request is never sent and no message appears. Only the
                // button is re-enabled.
                if (CommonFunctions.haveInternet(this)) {
                    updateTaskAsync.execute("");
                } else {
                    btnSave.setEnabled(true);
                }
                break;
            case R.id.txtDeadlines:
                showDatePicker();
                break;
            case R.id.txtPriority:
                showTaskPriorityDialog();
                break;
            default:
                break;
        }
    }

    public void showTaskPriorityDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setTitle("Select Priority");
        // These names must be keys of MainActivity.priorityHash, since the pick is converted to a
        // number there.
        final String[] priorityArr = {"Top", "High", "Medium"};
        builder.setItems(priorityArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedPriority = priorityArr[which];
                txtPriority.setText(selectedPriority);
                selectedPriorityID = MainActivity.priorityHash.get(selectedPriority);
                // A pick always shows the bar, even when the current priority is chosen again.
                btnLayoutView.setVisibility(View.VISIBLE);
            }
        });
        builder.show();
    }

    public void showDatePicker() {
        // Opens on the last date picked in onDateSet, whether it was accepted or not, or on today
        // the first time.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateofDecision = taskDetailModel.getDateTaskAssigned();
        // A new dialog is created on each open, with this activity as its OnDateSetListener.
        datePickerDialog = new DatePickerDialog(this, this, Year, Month, Day);
        // When present and parsable with TrackerConfig.DATE_FORMAT, the date of decision becomes
        // both the picker's minimum date and the bound that onDateSet checks.
        if (!CommonFunctions.checkString(dateofDecision, "").equalsIgnoreCase("")) {
            DateFormat df = new SimpleDateFormat(TrackerConfig.DATE_FORMAT);
            // Reset before parsing, so a failed parse leaves no bound from an earlier attempt. The
            // ParseException is only logged.
            dateDecision = null;
            try {
                dateDecision = df.parse(dateofDecision);
                long dateTimeMiles = dateDecision.getTime();
                datePickerDialog.getDatePicker().setMinDate(dateTimeMiles);

            } catch (ParseException e) {
                Logger.d(e.toString());
            }

        }
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Starts from now and replaces year, month and day, so the current time of day is kept.
        // When DATE_FORMAT holds no time, a pick of the decision day itself is not before a
        // dateDecision parsed at that day's start, so it is accepted.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        calendar.set(Calendar.YEAR, datePicker.getYear());
        SimpleDateFormat sdf = new SimpleDateFormat(TrackerConfig.DATE_FORMAT);
        Date resultdate = new Date(calendar.getTimeInMillis());
        // Without a date of decision any picked date is taken.
        if (dateDecision == null || !resultdate.before(dateDecision)) {
            // An accepted date replaces the whole multi-line deadline text with one date.
            selectedDeadlineDate = sdf.format(resultdate);
            txtDeadlines.setText(selectedDeadlineDate);
            btnLayoutView.setVisibility(View.VISIBLE);
        } else {
            CommonFunctions.showMessage("Selected Deadline Date Must be Greater Or equals to date of decision /initiation", this);
        }
    }

    /**
     * Starts with every field read-only, then enables fields by user type, compared
     * case-insensitively. "s" and "A" get all four fields, "J" gets fields by matching IDs, and
     * any other type stays read-only.
     */
    public void setUpdateViews() {
        txtPriority.setClickable(false);
        edtReComment.setEnabled(false);
        edtCoComment.setEnabled(false);
        txtDeadlines.setClickable(false);
        String userType = MainActivity.userDetailModel.getUserType();
        int editableColor = getColors(this, R.color.editatble_field);
        if (userType.equalsIgnoreCase("s")) {
            txtPriority.setClickable(true);
            txtPriority.setBackgroundColor(editableColor);
            edtReComment.setEnabled(true);
            edtCoComment.setEnabled(true);
            txtDeadlines.setClickable(true);
            edtReComment.setBackgroundColor(editableColor);
            edtCoComment.setBackgroundColor(editableColor);
            txtDeadlines.setBackgroundColor(editableColor);

        }
        if (userType.equalsIgnoreCase("J")) {

            // The user ID is turned into text and cut at the first ".", so 42.0 becomes "42".
            // Without a dot, substring(0, -1) throws and the whole text is kept.
            String LoginId = "" + MainActivity.userDetailModel.getUserId();

            String result;
            try {
                result = LoginId.substring(0, LoginId.indexOf("."));
            } catch (Exception e) {
                result = LoginId;
            }
            if (taskDetailModel.getOfficerID() != null) {
                // Officer IDs are a comma-separated string, and split pieces must match exactly.
                // "17,42" matches "42", but "17, 42" yields " 42", which does not match.
                String cordIDS[] = taskDetailModel.getOfficerID().split(",");

                List<String> idsList = Arrays.asList(cordIDS);
                if (idsList.contains(result)) {
                    Log.e("idsList True", idsList.toString());
                    edtCoComment.setEnabled(true);
                    edtCoComment.setBackgroundColor(editableColor);
                }
            }

            // A "J" user who owns the task may change the priority, the deadline and the first
            // comment.
            if (MainActivity.userDetailModel.getUserId() == taskDetailModel.getTaskOwnerID()) {
                txtPriority.setClickable(true);
                txtPriority.setBackgroundColor(editableColor);
                edtReComment.setEnabled(true);
                txtDeadlines.setClickable(true);
                edtReComment.setBackgroundColor(editableColor);
                txtDeadlines.setBackgroundColor(editableColor);

            }
        }
        if (userType.equalsIgnoreCase("A")) {
            txtPriority.setClickable(true);
            txtPriority.setBackgroundColor(editableColor);
            edtReComment.setEnabled(true);
            edtCoComment.setEnabled(true);
            txtDeadlines.setClickable(true);
            edtReComment.setBackgroundColor(editableColor);
            edtCoComment.setBackgroundColor(editableColor);
            txtDeadlines.setBackgroundColor(editableColor);
        }
    }

    /**
     * Any change to either comment field shows the Save/Cancel bar. The watcher never hides it.
     */
    class OnTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            btnLayoutView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The body is empty: super is not called and nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onTimeout() {
        // On idle timeout, logs out using the application context rather than this activity.
        logout(getApplicationContext());
    }

    @Override
    protected long getTimeoutInSeconds() {
        // The idle limit comes from TrackerConfig.time_out.
        return TrackerConfig.time_out;
    }
}
