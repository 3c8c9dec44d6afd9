/*
 * Shows a light Holo date picker that opens on 1 January 1985 and writes the chosen date into
 * dateField as an English short month name, day and year.
 */
package co.draretec.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class DatePickerFragment
    extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    public EditText dateField;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The month argument is zero-based, so 0 opens on January.
        return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, 1985, 0, 1);
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // With month 2, day 7 and year 1990 the text becomes "Mar 7 1990". The day is not
        // zero-padded, and nothing is written if the caller never assigned dateField.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);

		String[] months = symbols.getShortMonths();
		if (this.dateField != null)
			this.dateField.setText(months[month] + " " + dayOfMonth + " " + year);
    }
}
