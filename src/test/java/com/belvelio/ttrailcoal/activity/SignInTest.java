package com.belvelio.ttrailcoal.activity;

import android.support.v4.app.Fragment;
import android.widget.TableLayout;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.fragments.GraphReportFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void aSeedUserSignsInToTheCompanyDashboard() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");

        assertEquals("1", SharedPreferenceData.getSharedPrefer(main, "user_id"));
        assertEquals("true", SharedPreferenceData.getSharedPrefer(main, "user_logged_in"));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof GraphReportFragment);
        PieChart ministries = (PieChart) shown.getView().findViewById(R.id.chartTotalTask);
        assertEquals(5, ministries.getData().getDataSet().getEntryCount());
        assertEquals("Railways", ministries.getData().getDataSet().getEntryForIndex(0).getLabel());
        assertEquals(11f, ministries.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        // a header, the five ministries and the Total row
        assertEquals(7, ((TableLayout) shown.getView().findViewById(R.id.tableLayout)).getChildCount());
        assertEquals(Double.valueOf(1), MainActivity.priorityHash.get("Top"));
    }
}
