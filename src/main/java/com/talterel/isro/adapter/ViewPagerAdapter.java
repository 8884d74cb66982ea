package com.talterel.isro.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talterel.isro.ui.CurrentFragment;
import com.talterel.isro.ui.ForecastFragment;
import com.talterel.isro.ui.TrendsFragment;
import com.talterel.isro.util.Constants;

/**
 * One page per tab, in the order of tabs_array: current, 24 hours, N days and trends. Pages are
 * made anew for each adapter, so a rebuilt pager shows fresh data.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    public ViewPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CurrentFragment();
            case 1:
                return forecastFragment(Constants.TWENTY_FOUR_HOUR_FORECAST);
            case 2:
                return forecastFragment(Constants.N_DAYS_FORECAST);
            default:
                return new TrendsFragment();
        }
    }

    private Fragment forecastFragment(String forecastType) {
        Bundle arguments = new Bundle();
        arguments.putString("forecastType", forecastType);
        Fragment fragment = new ForecastFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
