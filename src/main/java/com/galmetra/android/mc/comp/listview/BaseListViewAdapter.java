/*
 * Drives a paged list. Scrolling to the end asks the subclass for the next page. The result
 * message then updates the rows, the paging position and the footer state on the main thread,
 * notifies the list, and is handed back through updateMainView. pageNo, hasMore and loading are
 * the shared state: the scroll listener reads them and the handler writes them, and both run on
 * the main thread.
 */
package com.galmetra.android.mc.comp.listview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器：updateData 在子线程 loadData，结果(Page 或 null)发给 getLoadDataHandler()，
 * what 为 1 是刷新、0 是下一页；滑到列表底部时加载下一页
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    public static final int PAGE_SIZE = 10;

    protected TbcListView listView;

    protected List<T> itemList = new ArrayList<>();

    /**
     * The last page number received. It is 0 until the first page arrives, so getPage(false) then
     * asks for page 1.
     */
    private int pageNo;

    private boolean hasMore;

    /**
     * Only the scroll listener sets this and the handler clears it, so at most one next-page load
     * runs at a time. A refresh does not set it.
     */
    private boolean loading;

    private final Handler loadDataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Page<T> newPage = (Page<T>) msg.obj;
            // A refresh replaces the rows, while a next page (what 0) appends to them.
            if (msg.what == 1) {
                itemList.clear();
            }
            if (newPage != null) {
                pageNo = newPage.getPageNo();
                // rows must be set on any non-null page sent here, because addAll throws on null.
                itemList.addAll(newPage.getRows());
            }
            // With total 23 and 10 rows a page, pages 1, 2 and 3 leave 10, 20 and then 23 rows; 23
            // < 23 is false, so the third page ends paging. A null page also ends paging, and on a
            // refresh it leaves the list empty.
            hasMore = newPage != null && itemList.size() < newPage.getTotal();
            loading = false;
            listView.updateState(itemList.isEmpty() ? TbcListView.State.EMPTY
                    : hasMore ? TbcListView.State.MORE : TbcListView.State.NO_MORE);
            notifyDataSetChanged();
            updateMainView(msg);
        }
    };

    public BaseListViewAdapter(TbcListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer: with 10 rows plus the footer, seeing
                // positions 5 to 10 gives 5 + 6 = 11 >= 11, which triggers a load.
                if (hasMore && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    BaseListViewAdapter.this.listView.updateState(TbcListView.State.LOADING);
                    updateData(false);
                }
            }
        });
    }

    /**
     * 刷新取第 1 页，否则取下一页
     */
    public Page<T> getPage(boolean isRefresh) {
        Page<T> page = new Page<>();
        // A refresh always restarts at page 1; otherwise this asks for the page after the last one
        // received.
        page.setPageNo(isRefresh ? 1 : pageNo + 1);
        page.setPageSize(PAGE_SIZE);
        return page;
    }

    protected Handler getLoadDataHandler() {
        return loadDataHandler;
    }

    public abstract void updateData(boolean isRefresh);

    public abstract Page<T> loadData(Page<T> page);

    protected abstract void updateMainView(Message msg);

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
