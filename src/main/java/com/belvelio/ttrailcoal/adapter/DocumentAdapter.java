/*
 * Backs a list view with DocumentModel rows, which setNewDocumentData replaces as a whole before
 * asking the view to redraw. getView reuses recycled rows and picks each row's icon from the type
 * of the file name, or a generic icon when the name has no dot. Both the constructor and the
 * setter turn a null list into an empty one, so getCount and getView never see null.
 */
package com.belvelio.ttrailcoal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.model.DocumentModel;

import java.util.ArrayList;

/**
 * Lists a task's documents: the icon of the file's type, its name and its upload date.
 */
public class DocumentAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<DocumentModel> documentList;

    public DocumentAdapter(Context context, ArrayList<DocumentModel> documentList) {
        this.context = context;
        this.documentList = documentList == null ? new ArrayList<DocumentModel>() : documentList;
    }

    /** Shows another list, or the same documents in another order. */
    public void setNewDocumentData(ArrayList<DocumentModel> documentList) {
        this.documentList = documentList == null ? new ArrayList<DocumentModel>() : documentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return documentList.size();
    }

    @Override
    public DocumentModel getItem(int position) {
        return documentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the document, when the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when none is recycled. Every field below is set each time, so a
        // reused row shows no stale data.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.document_list_item, parent, false);
        }
        DocumentModel document = documentList.get(position);
        // A null name becomes empty, and surrounding spaces are removed before both the type check
        // and the label.
        String fileName = CommonFunctions.checkString(document.getFilesName(), "").trim();
        ImageView imgDocument = (ImageView) view.findViewById(R.id.imgDocument);
        // For example, "report.pdf" contains a dot and gets its type's icon, while "README" gets
        // ic_document_teal.
        imgDocument.setImageResource(fileName.contains(".")
                ? CommonFunctions.getDocIcon(CommonFunctions.getFileType(fileName)) : R.drawable.ic_document_teal);
        ((TextView) view.findViewById(R.id.txtFileName)).setText(fileName);
        ((TextView) view.findViewById(R.id.txtUploadDate)).setText(CommonFunctions.checkString(document.getUploadDate(), ""));
        return view;
    }
}
