/*
 * Lets the user narrow a textbook list by version, then subject, then grade, and opens the list
 * fragment with that choice. loadData drives the screen: it always fetches the version tabs,
 * fetches subject tabs only once a version is chosen, fetches grade tabs only once a subject is
 * chosen, and redraws the tag row of current choices. A tap in any TabAdapter updates the three
 * shared selection fields, resets the lower levels and calls loadData again, so the screen is
 * rebuilt from those fields. Reply callbacks drop results whose captured selection no longer
 * matches.
 */
package com.rallarix.rs10.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.TextbookGradeTabEntity;
import com.rallarix.robot.entity.TextbookSubjectTabEntity;
import com.rallarix.robot.entity.TextbookVersionTabEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class TextbookTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private RecyclerView versionRecycler;
    private RecyclerView gradeRecycler;
    private RecyclerView subjectRecycler;
    private Button btnOk;
    private Button btnCancel;
    private TextView allText;
    private TextView selectAllText;
    private ImageView funnelImage;
    private TabAdapter versionAdapter;
    private TabAdapter gradeAdapter;
    private TabAdapter subjectAdapter;
    private FragmentTransaction transaction;
    private FlexboxLayout tagLayout;

    /**
     * Holds whichever tab list arrived last; each of the three reply handlers overwrites it before
     * building its own adapter, so it is not tied to one level.
     */
    private List<String> items;

    /**
     * Current choice at each level, null when unset. They form a chain: a version is needed before
     * subject tabs load and a subject before grade tabs load, and clearing a level also clears the
     * levels below it.
     */
    private String selectedVersion;
    private String selectedSubject;
    private String selectedGrade;

    /**
     * Kept in fields so onDestroy can pass them to unregisterCallback; each load call assigns a
     * new callback object here.
     */
    private RequestCallback<TextbookVersionTabEntity> versionCallback;
    private RequestCallback<TextbookSubjectTabEntity> subjectCallback;
    private RequestCallback<TextbookGradeTabEntity> gradeCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_textbook_tab;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ButterKnife.bind(getActivity());
        btnOk = view.findViewById(R.id.btn_ok);
        btnCancel = view.findViewById(R.id.btn_cancel);
        funnelImage = view.findViewById(R.id.img_funnel);
        versionRecycler = view.findViewById(R.id.recycler_view_version);
        gradeRecycler = view.findViewById(R.id.recycler_view_grade);
        subjectRecycler = view.findViewById(R.id.recycler_view_subject);
        allText = view.findViewById(R.id.txt_all);
        selectAllText = view.findViewById(R.id.sel_txt_all);
        tagLayout = view.findViewById(R.id.flexbox);

        // Resets every level: the version adapter loses its highlight, the lower recyclers are
        // hidden, the tag row is emptied so the 'all' label shows, and this control is painted in
        // the selected blue style. It does not call loadData, so no new requests are sent.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedVersion = null;
                selectedSubject = null;
                selectedGrade = null;
                if (versionAdapter != null) {
                    versionAdapter.clearSelection();
                }
                subjectRecycler.setVisibility(View.INVISIBLE);
                gradeRecycler.setVisibility(View.INVISIBLE);
                updateSelection(selectedVersion, selectedGrade, selectedSubject);
                selectAllText.setBackgroundResource(R.drawable.item_txt_catalog_blue_bg);
                selectAllText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        // Passes the three choices, any of which may be null, to a new list fragment under the
        // keys mVersion, mGrade and mSubject, and adds the swap to the back stack so Back returns
        // to this filter.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("mVersion", selectedVersion);
                bundle.putString("mGrade", selectedGrade);
                bundle.putString("mSubject", selectedSubject);
                TextbookListFragment textbookListFragment = new TextbookListFragment();
                textbookListFragment.setArguments(bundle);
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_fragment_container, textbookListFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Opens the list fragment with an empty argument bundle, so no filter is passed, and does
        // not add to the back stack; the funnel icon below does exactly the same.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                TextbookListFragment textbookListFragment = new TextbookListFragment();
                textbookListFragment.setArguments(bundle);
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_fragment_container, textbookListFragment);
                transaction.commit();
            }
        });
        funnelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                TextbookListFragment textbookListFragment = new TextbookListFragment();
                textbookListFragment.setArguments(bundle);
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_fragment_container, textbookListFragment);
                transaction.commit();
            }
        });
    }

    /**
     * Rebuilds the screen from the three selection fields. Example: version A chosen and subject
     * null sends a version request and a subject request for A, while the grade recycler is
     * hidden; with all three null only the version request runs and the 'all' control is drawn as
     * selected.
     */
    @Override
    protected void loadData() {
        super.loadData();
        updateSelection(selectedVersion, selectedGrade, selectedSubject);
        loadVersionTabs();
        if (selectedVersion != null) {
            loadSubjectTabs();
        } else {
            subjectRecycler.setVisibility(View.INVISIBLE);
        }
        if (selectedSubject != null) {
            loadGradeTabs();
        } else {
            gradeRecycler.setVisibility(View.INVISIBLE);
        }
        if (selectedVersion == null && selectedSubject == null && selectedGrade == null) {
            selectAllText.setBackgroundResource(R.drawable.item_txt_catalog_blue_bg);
            selectAllText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Requests the version list and, on reply, replaces the version adapter with a two-column
     * grid; the saved version is applied again so its highlight survives the rebuild that every
     * loadData call causes.
     */
    private void loadVersionTabs() {
        versionCallback = new RequestCallback<TextbookVersionTabEntity>() {

            @Override
            public void onResponse(TextbookVersionTabEntity entity) {
                if (entity != null) {
                    Log.e("LX", "version list :" + entity.getVersionsList());
                    items = entity.getVersionsList();
                    versionRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    versionAdapter = new TabAdapter(items);
                    versionRecycler.setAdapter(versionAdapter);
                    versionRecycler.setNestedScrollingEnabled(false);
                    versionAdapter.setTabType(0);
                    if (selectedVersion != null) {
                        versionAdapter.setSelectedText(selectedVersion);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.a("load textbook versions tab data fail: " + msg);
            }
        };

        // Without a connection only a toast is shown; with a connection but no robot nothing is
        // sent, so no reply will come. The robot is only checked for null, and the user id is cast
        // to int, so an id beyond the int range wraps.
        if (NetworkState.isConnected) {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            long userId = UserInfoHelper.getUserId(getActivity());
            if (robot != null) {
                SDKhelper.getInstance().queryTextbookVersionTabData((int) userId, versionCallback);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    private void loadSubjectTabs() {
        // Only called when selectedVersion is set, so the captured value is non-null. It lets a
        // late reply be ignored if the user has since changed or cleared the version, since equals
        // against a null field returns false.
        final String requestVersion = selectedVersion;
        subjectCallback = new RequestCallback<TextbookSubjectTabEntity>() {

            @Override
            public void onResponse(TextbookSubjectTabEntity entity) {
                if (entity != null && requestVersion.equals(selectedVersion)) {
                    items = entity.getSubjectList();
                    // The recycler becomes visible only when matching data arrives, so a failed or
                    // ignored reply leaves it as loadData set it.
                    subjectRecycler.setVisibility(View.VISIBLE);
                    subjectRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    subjectAdapter = new TabAdapter(items);
                    subjectRecycler.setAdapter(subjectAdapter);
                    subjectRecycler.setNestedScrollingEnabled(false);
                    subjectAdapter.setTabType(2);
                    if (selectedSubject != null) {
                        subjectAdapter.setSelectedText(selectedSubject);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.a("load textbook subject tab data fail: " + msg);
            }
        };

        if (NetworkState.isConnected) {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            long userId = UserInfoHelper.getUserId(getActivity());
            if (robot != null) {
                SDKhelper.getInstance().queryTextbookSubjectTabData((int) userId, selectedVersion, subjectCallback);

            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    private void loadGradeTabs() {
        // Only called when selectedSubject is set, and a subject can only be chosen from tabs
        // loaded for a version, so both captures are non-null. A reply for an outdated pair, such
        // as version A with subject X after the user switched to subject Y, is ignored.
        final String requestVersion = selectedVersion;
        final String requestSubject = selectedSubject;
        gradeCallback = new RequestCallback<TextbookGradeTabEntity>() {

            @Override
            public void onResponse(TextbookGradeTabEntity entity) {
                if (entity != null && requestVersion.equals(selectedVersion) && requestSubject.equals(selectedSubject)) {
                    items = entity.getGradeList();
                    gradeRecycler.setVisibility(View.VISIBLE);
                    gradeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    gradeAdapter = new TabAdapter(items);
                    gradeRecycler.setAdapter(gradeAdapter);
                    gradeRecycler.setNestedScrollingEnabled(false);
                    gradeAdapter.setTabType(1);
                    if (selectedGrade != null) {
                        gradeAdapter.setSelectedText(selectedGrade);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.a("load textbook grade tab data fail: " + msg);
            }
        };

        if (NetworkState.isConnected) {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            long userId = UserInfoHelper.getUserId(getActivity());
            if (robot != null) {
                SDKhelper.getInstance().queryTextbookGradeTabData((int) userId, selectedVersion, selectedSubject, gradeCallback);

            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Shows the 'all' label only when nothing is chosen, and rebuilds the tag row in version,
     * subject, grade order, which differs from the parameter order; version A with subject X gives
     * two tags, A then X.
     */
    private void updateSelection(String version, String grade, String subject) {
        if (version == null && subject == null && grade == null) {
            allText.setVisibility(View.VISIBLE);
        } else {
            allText.setVisibility(View.INVISIBLE);
        }
        List<String> list = new ArrayList<>();
        if (version != null) {
            list.add(version);
        }

        if (subject != null) {
            list.add(subject);
        }

        if (grade != null) {
            list.add(grade);
        }
        addTags(list, tagLayout);
    }

    /**
     * Removes the old tags first, so repeated calls replace the row instead of appending to it.
     * Margins and padding are raw pixels, while text size 13 is in sp.
     */
    private void addTags(List<String> list, FlexboxLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getActivity());
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);
            textView.setText(list.get(i));
            textView.setTextSize(13);
            textView.setPadding(5, 5, 5, 5);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            textView.setBackgroundResource(R.drawable.item_txt_catalog_bg);
            textView.setLayoutParams(lp);
            layout.addView(textView);
            // Set inside the loop, so an empty list leaves the layout's left padding as it was.
            layout.setPadding(14, 0, 0, 0);
        }
    }

    /**
     * Hands all three callbacks to unregisterCallback; the subject and grade ones are still null
     * if those loads never ran.
     */
    @Override
    public void onDestroy() {
        SDKhelper.getInstance().unregisterCallback(versionCallback);
        SDKhelper.getInstance().unregisterCallback(gradeCallback);
        SDKhelper.getInstance().unregisterCallback(subjectCallback);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * One adapter class serves all three levels: tabType decides which selection field a tap
     * changes, and selectedText decides which row is drawn as chosen.
     */
    private class TabAdapter extends RecyclerView.Adapter {

        List<String> tabItems;
        // 0 = version, 1 = grade, 2 = subject
        private int tabType;

        /**
         * Compared with each row's text in bindTab; null, or a text not in the list, means no row
         * is highlighted.
         */
        private String selectedText = "";

        public TabAdapter(List<String> tabItems) {
            this.tabItems = tabItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        @NonNull
        public MyHolder createTabHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_textbook_tab, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        /**
         * Only the version adapter is cleared by the 'all' control, because the subject and grade
         * recyclers are hidden at the same time.
         */
        public void clearSelection() {
            selectedText = null;
            this.notifyDataSetChanged();
        }

        public void setTabType(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTab((MyHolder) holder, position);
        }

        /**
         * A row whose text matches selectedText gets white text on the blue background, and
         * drawing it also repaints the shared 'all' control in the unselected grey style.
         */
        public void bindTab(@NonNull MyHolder holder, int position) {
            if (tabItems != null) {
                if (tabItems.get(position).equals(selectedText)) {
                    holder.mTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.mTextView.setBackgroundResource(R.drawable.item_txt_catalog_blue_bg);
                    selectAllText.setBackgroundResource(R.drawable.item_txt_catalog_bg);
                    selectAllText.setTextColor(Color.parseColor("#333333"));
                } else {
                    holder.mTextView.setTextColor(Color.parseColor("#333333"));
                    holder.mTextView.setBackgroundResource(R.drawable.item_txt_catalog_bg);
                }
                holder.mTextView.setText(tabItems.get(position));
            }
            // The listener is replaced on every bind and reads the text the row shows, so it acts
            // on whatever item the recycled holder currently displays.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedText = holder.mTextView.getText().toString();
                    Log.e("LX", "select text is " + selectedText);
                    // Tapping the chosen tab again clears that level and tapping another tab sets
                    // it; either way the lower levels reset, since version clears subject and
                    // grade, subject clears grade, and grade stands alone. Example: version A,
                    // subject X, grade G, then tapping subject Y gives A, Y and no grade.
                    switch (tabType) {
                        case 0:
                            if (selectedText.equals(selectedVersion)) {
                                selectedText = null;
                                selectedVersion = null;
                                selectedSubject = null;
                                selectedGrade = null;
                            } else {
                                selectedVersion = selectedText;
                                selectedSubject = null;
                                selectedGrade = null;
                            }
                            break;
                        case 1:
                            if (selectedText.equals(selectedGrade)) {
                                selectedText = null;
                                selectedGrade = null;
                            } else {
                                selectedGrade = selectedText;
                            }
                            break;
                        case 2:
                            if (selectedText.equals(selectedSubject)) {
                                selectedText = null;
                                selectedSubject = null;
                                selectedGrade = null;
                            } else {
                                selectedSubject = selectedText;
                                selectedGrade = null;
                            }
                            break;
                    }
                    // This redraws only the tapped adapter; loadData then refetches and rebuilds
                    // every level, and its own updateSelection call repeats the one made here.
                    TabAdapter.this.notifyDataSetChanged();

                    updateSelection(selectedVersion, selectedGrade, selectedSubject);
                    loadData();
                }
            });
        }

        /**
         * Expects a non-null value; every caller checks the selection for null before calling, and
         * the copy is then compared by equals in bindTab.
         */
        public void setSelectedText(String selectedText) {
            this.selectedText = new String(selectedText);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the reply carried no list.
            int size = 0;
            if (tabItems != null) {
                size = tabItems.size();
            }
            return size;
        }
    }

    /**
     * ButterKnife.bind fills mTextView from the item layout's R.id.tv through the matching
     * _ViewBinding class.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        TextView mTextView;

        MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
