/*
 * Builds table cells at runtime. Each method creates one view, styles it, appends it to the given
 * TableRow and returns it so the caller can adjust it further. Every call also paints the row
 * background grey. In text and attachment cells, the 1-pixel top and bottom margins let that grey
 * show as thin lines between rows. Header and text cells get weight 1 so they share spare row
 * width, while the attachment cell has a fixed width from a dimension resource.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelio.ttrailcoal.R;

public class TableHelper {

    public static TextView addHeaderColumn(TableRow tableRow, String columnName, int backColor, int columnBuilder, int gravity, Context context) {
        tableRow.setBackgroundColor(Color.parseColor("#7A8284"));
        // columnBuilder sets the cell width in pixels, and the height matches the row; weight 1
        // then spreads any leftover row width evenly across the weighted cells.
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(columnBuilder, TableRow.LayoutParams.MATCH_PARENT);
        tableRowParams .weight=1;
        TextView textView = new TextView(context);
        textView.setText(columnName);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        // TextView.setTextSize(float) takes scaled pixels, so 16 follows the user's font size
        // setting, while the padding values are raw pixels.
        textView.setTextSize(16);
        textView.setBackgroundColor(backColor);
        textView.setGravity(gravity);
        textView.setPadding(8, 6, 8, 6);
        tableRow.addView(textView, tableRowParams);

        return textView;
    }

    public static TextView addTextViewColumn(TableRow tableRow, String columnData, int backColor, int columnBuilder, int gravity, Context context) {
        Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        tableRow.setBackgroundColor(Color.parseColor("#7A8284"));
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(columnBuilder, TableRow.LayoutParams.MATCH_PARENT);
        tableRowParams.setMargins(0, 1, 0, 1);
        tableRowParams .weight=1;
        TextView textView = new TextView(context);
        textView.setText(CommonFunctions.checkString(columnData,"N/A"));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(8, 6, 8, 6);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(backColor);
        textView.setGravity(gravity);
        textView.setTextSize(16);
        tableRow.addView(textView, tableRowParams);

        return textView;
    }

    public static ImageView addAttachmentViewColumn(TableRow tableRow, Context context, int visiblity, int backColor) {
        tableRow.setBackgroundColor(Color.parseColor("#7A8284"));
        // The width is read in pixels from the imageviewidth dimension and no weight is set, so
        // attachment columns keep a fixed width while weighted text columns stretch.
        int columnBuilder = context.getResources().getDimensionPixelSize(R.dimen.imageviewidth);
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(columnBuilder, TableRow.LayoutParams.MATCH_PARENT);
        tableRowParams.setMargins(0, 1, 0, 1);
        ImageView attachmentImageView = new ImageView(context);
        attachmentImageView.setPadding(4, 4, 4, 4);
        // Only 0, the value of View.VISIBLE, shows the icon. Any other value still adds an empty
        // cell of the same width and background, so columns stay aligned across rows.
        if(visiblity==0){
            attachmentImageView.setImageResource(R.drawable.ic_attachment);
        }
        attachmentImageView.setBackgroundColor(backColor);
        tableRow.addView(attachmentImageView, tableRowParams);

        return attachmentImageView;
    }
}
