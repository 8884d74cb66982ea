/*
 * Turns MainActivity's views into text a test can compare: action bar title and subtitle, tab
 * titles, footer, and a page flattened into lines by a recursive walk. Readers built on text()
 * give an empty string for a view that is not visible, so hidden text and missing text read the
 * same.
 */
package com.talterel.isro;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the app's screen shows, as a person would see it.
 */
public final class Screen {

    private Screen() {
    }

    static String text(View view) {
        // Casts to TextView, so the view passed must be one; GONE or INVISIBLE reads as empty.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    static String title(MainActivity activity) {
        // Title and subtitle sit in the action bar's custom view, not in its standard title.
        return text(activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text));
    }

    static String subtitle(MainActivity activity) {
        return text(activity.getSupportActionBar().getCustomView().findViewById(R.id.subtitle_text));
    }

    static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.sliding_tabs);
    }

    static List<String> tabTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(activity).getTabCount(); i++)
            titles.add(String.valueOf(tabs(activity).getTabAt(i).getText()));
        return titles;
    }

    static String footer(MainActivity activity) {
        return text(activity.findViewById(R.id.cm_message));
    }

    /**
     * The page of the given tab.
     */
    static View page(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Asks the pager's adapter for the fragment at that position and returns that fragment's
        // view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it must also be showing.
        return dialog != null && dialog.isShowing();
    }

    /**
     * One line for the texts above a list, then one per row of it, each row's texts joined by " | ".
     */
    static List<String> lines(View page) {
        List<String> lines = new ArrayList<>();
        StringBuilder header = new StringBuilder();
        // Rows are added to lines during the walk while texts outside any list collect in header,
        // which is put first afterwards: text A above a list whose rows hold B and C, then D,
        // gives "A", "B | C", "D".
        collect(page, header, lines);
        if (header.length() > 0)
            lines.add(0, header.toString());
        return lines;
    }

    private static void collect(View view, StringBuilder line, List<String> lines) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Only the rows the list has attached are read; each one, even an empty one, adds a
            // line.
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getChildAt(i), row, lines);
                lines.add(row.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), line, lines);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(line.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof BarLineChartBase) {
            BarLineChartBase<?> chart = (BarLineChartBase<?>) view;
            line.append(" | ").append(chart.getClass().getSimpleName()).append(" of ")
                    .append(chart.getData().getDataSets().size()).append(" set, y ")
                    .append(chart.getYMin()).append(" to ").append(chart.getYMax())
                    .append(", x axis ").append(chart.getXAxis().getFormattedLabel(chart.getXChartMin()));
        }
    }
}
