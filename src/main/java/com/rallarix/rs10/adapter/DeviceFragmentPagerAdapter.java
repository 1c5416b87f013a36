/*
 * Pages one DeviceInfoFramgent per robot in robots, each titled by the robot's name.
 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each page
 * receives its robot once, through its arguments.
 */
package com.rallarix.rs10.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallarix.robot.entity.Robot;
import com.rallarix.rs10.fragment.DeviceInfoFramgent;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount, getItem and getPageTitle all read this list, so its order sets the page order.
     */
    private List<Robot> robots = new ArrayList<>();

    @Override
    public int getCount() {
        return robots.size();
    }

    @Override
    public Fragment getItem(int position) {
        DeviceInfoFramgent framgent = new DeviceInfoFramgent();
        Bundle bundle = new Bundle();
        // Stored under the key "robot", which is where the fragment's arguments carry it.
        bundle.putParcelable("robot", robots.get(position));
        framgent.setArguments(bundle);
        return framgent;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return robots.get(position).getRname();
    }

    protected DeviceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
