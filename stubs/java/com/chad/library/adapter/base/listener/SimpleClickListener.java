// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library) SimpleClickListener: only its TAG is used.
package com.chad.library.adapter.base.listener;

public abstract class SimpleClickListener {

    public static String TAG = "SimpleClickListener";
}
