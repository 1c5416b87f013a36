// Stand-in for SwipeMenuListView 1.3 (renamed and customised, package com.swipemenulistview) SwipeMenuListView: a
// ListView whose rows slide left to show the menu the SwipeMenuCreator builds for each row; a tap on a menu item calls
// SwipeMenuListView.OnMenuItemClickListener with the row position, the menu and the item index. While a row is
// being swiped the given SwipeRefreshLayout is turned off.
package com.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Only a leftward swipe that reveals a menu on the right exists in this stub, while the library
 * can also swipe right to show a menu on the left; there are no swipe or menu-state listeners and
 * no open interpolators either.
 */
public class SwipeMenuListView extends ListView {

    /** OnMenuItemClickListener: onMenuItemClick(position, menu, index). */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_IGNORE = 2;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private SwipeRefreshLayout refreshLayout;
    private boolean refreshWasEnabled;
    private OnMenuItemClickListener menuItemClickListener;

    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    private int startScroll;
    private MenuRow touchRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** setMenuCreator(SwipeMenuCreator), with the refresh layout to hold still while a row is swiped. */
    public void setMenuCreator(SwipeMenuCreator creator, SwipeRefreshLayout refresh) {
        this.menuCreator = creator;
        this.refreshLayout = refresh;
    }

    /** setOnMenuItemClickListener(OnMenuItemClickListener). */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                touchRow = rowAt((int) downX, (int) downY);
                if (openRow != null) {
                    boolean onOpenMenu = touchRow == openRow
                            && downX >= openRow.getWidth() - openRow.getScrollX();
                    if (!onOpenMenu) {
                        openRow.close();
                        openRow = null;
                        touchState = TOUCH_IGNORE;
                        return true;
                    }
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_IGNORE) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE && touchRow != null && touchRow.hasMenu()
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    touchState = TOUCH_SWIPE;
                    startSwipe(ev);
                }
                if (touchState == TOUCH_SWIPE) {
                    int x = Math.round(startScroll - dx);
                    touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth(), x)), 0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_IGNORE) {
                    return true;
                }
                if (state == TOUCH_SWIPE) {
                    if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                        // The menu opens only past half its width and snaps at once (menu 200 px:
                        // a release at scrollX 101 opens, at 100 closes). The library also opens
                        // on a fast fling and animates opening and closing with a Scroller.
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                    }
                    endSwipe();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSwipe(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (refreshLayout != null) {
            refreshWasEnabled = refreshLayout.isEnabled();
            refreshLayout.setEnabled(false);
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void endSwipe() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(refreshWasEnabled);
        }
    }

    private MenuRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * Unlike the library, which sets the row's view type on the SwipeMenu before calling create so
     * that menus can differ per type, this menu carries no type, so every row gets the same kind
     * of menu.
     */
    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    /** One list row: the adapter's view, with the menu laid out just past its right edge. */
    private final class MenuRow extends ViewGroup {

        private final SwipeMenu menu;
        private final LinearLayout menuLayout;
        private View content;
        private int position;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            this.content = content;
            addView(content);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.items.size(); i++) {
                menuLayout.addView(itemView(menu.items.get(i), i));
            }
            addView(menuLayout);
        }

        /**
         * Each item shows only its background and icon here, whereas the library's items can also
         * carry a title with its own size and colour.
         */
        private View itemView(SwipeMenuItem item, final int index) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            if (item.background != null) {
                view.setBackground(item.background);
            }
            if (item.iconRes != 0) {
                view.setImageResource(item.iconRes);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    close();
                    if (openRow == MenuRow.this) {
                        openRow = null;
                    }
                }
            });
            return view;
        }

        void setContent(View newContent) {
            removeView(content);
            content = newContent;
            addView(content, 0);
        }

        boolean hasMenu() {
            return menuLayout.getChildCount() > 0;
        }

        int menuWidth() {
            return menuLayout.getMeasuredWidth();
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lpHeight);
            int width;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                content.measure(widthMeasureSpec, heightSpec);
                width = content.getMeasuredWidth();
            } else {
                width = MeasureSpec.getSize(widthMeasureSpec);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            }
            int height = content.getMeasuredHeight();
            menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), height);
        }
    }

    /** Wraps each of the app's row views in a MenuRow; everything else goes to the app's adapter. */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext(), content, createMenu());
            } else if (row.content != content) {
                row.setContent(content);
            }
            row.position = position;
            row.close();
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
