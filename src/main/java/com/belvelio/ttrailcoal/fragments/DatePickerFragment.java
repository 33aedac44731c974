/*
 * Shows a date picker seeded from the text of one of two EditTexts, then writes the chosen date
 * back in TrackerConfig.DATE_FORMAT. A setter must run before the dialog is created, because
 * onCreateDialog and onDateSet read the fields it sets. forWhich picks the mode. Mode 0 fills a
 * single field without checks. Mode 1 edits the start date and mode 2 the end date, and each shows
 * the stored message instead if the start would come after the end.
 */
package com.belvelio.ttrailcoal.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * edtToDate and message are read only in modes 1 and 2; the one-argument setter leaves them
     * null.
     */
    EditText edtFromDate, edtToDate;
    int forWhich;
    String message;

    public void setDatePickerFragment(EditText edtFromDate, EditText edtToDate, int forWhich, String message) {
        this.edtFromDate = edtFromDate;
        this.edtToDate = edtToDate;
        this.forWhich = forWhich;
        this.message = message;
    }

    /**
     * Mode 0 needs only the start field and does no range check.
     */
    public void setDatePickerFragment(EditText edtFromDate) {
        this.edtFromDate = edtFromDate;
        this.forWhich = 0;
    }

    /**
     * Returns null for empty text or text that does not parse. A null date makes onCreateDialog
     * fall back to today and makes checkDates accept the pair.
     */
    public Date dateStringToDate(String dateString) {
        if (!CommonFunctions.checkString(dateString, "").equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TrackerConfig.DATE_FORMAT);
            try {
                Date d = dateFormat.parse(dateString);
                return d;
            } catch (ParseException e) {
                Logger.d(e.toString());
            }
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        String dateString = "";
        // Modes 0 and 1 both seed from the start field; any other value leaves the text empty, so
        // the picker opens on today.
        switch (forWhich) {
            case 0:
                dateString = edtFromDate.getText().toString();
                break;
            case 1:
                dateString = edtFromDate.getText().toString();
                break;
            case 2:
                dateString = edtToDate.getText().toString();
                break;
        }

        Date date = dateStringToDate(dateString);
        if (date != null) {
            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH and the picker's month are both zero-based, so the month is passed
        // unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(TrackerConfig.DATE_FORMAT);
        // Only the year, month and day are replaced; the rest of the calendar keeps the current
        // time before formatting.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, monthOfYear);
        startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String formatedDate = dateFormat.format(startDate.getTime());
        Log.e("Date", formatedDate);

        switch (forWhich) {
            case 0:
                edtFromDate.setText(formatedDate);
                break;
            case 1:
                // The new date is formatted and parsed back, so both sides are compared at the
                // format's precision. For example, a start of the 5th against an end of the 3rd is
                // neither before nor equal, so the message is shown and the field keeps its old
                // text.
                if (checkDates(dateStringToDate(formatedDate), dateStringToDate(edtToDate.getText().toString())))
                    edtFromDate.setText(formatedDate);
                else
                    CommonFunctions.showMessage(message, getActivity());
                break;
            case 2:
                if (checkDates(dateStringToDate(edtFromDate.getText().toString()), dateStringToDate(formatedDate)))
                    edtToDate.setText(formatedDate);
                else
                    CommonFunctions.showMessage(message, getActivity());
                break;
        }
    }

    /**
     * Returns true when the start is before or equal to the end, or when either date is null.
     * Equal dates give true, and a start one day after the end gives false.
     */
    public static boolean checkDates(Date startDate, Date endDate) {
        if (startDate != null && endDate != null)
            return startDate.before(endDate) ? true : startDate.equals(endDate);
        else
            return true;
    }
}
