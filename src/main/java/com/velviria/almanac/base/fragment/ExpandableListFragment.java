/*
 * Fragment base that shows an expandable list backed by a pluggable data source. onViewCreated
 * finds the list, adds the optional header and footer and attaches an inner adapter. The adapter
 * takes counts, groups and children from the data source and leaves drawing each row to the
 * subclass's getGroupView2 and getChildView2. Group clicks go to an overridable handler. Two flags
 * control child selectability and whether every group opens when data arrives.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.velviria.almanac.base.R;

import java.util.List;

public abstract class ExpandableListFragment<G, C> extends BaseFragment implements ExpandableListView.OnGroupClickListener {
    private ExpandableAdapter adapter;
    private ExpandableListView listView;
    private ExpandableDataSource dataSource;
    private boolean childSelectable;
    private boolean expandAllGroups;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the root's layout attributes are not applied here.
        return inflater.inflate(R.layout.alc_base_expandablelistview, null);
    }

    // 默认实现，子类覆盖
    protected View createHeaderView(ListView listView, LayoutInflater inflater) {
        return null;
    }

    // 默认实现，子类覆盖
    protected View createFooterView(ListView listView, LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ExpandableListView) view.findViewById(R.id.alc_base_expandable_listview);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Forwards to the fragment's overridable onGroupClick.
                return ExpandableListFragment.this.onGroupClick(parent, v, groupPosition, id);
            }
        });
        adapter = new ExpandableAdapter<G, C>();

        // Header and footer are added before setAdapter, the order older ListView versions require
        // for header and footer views.
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        View headerView = createHeaderView(listView, inflater);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        View footerView = createFooterView(listView, inflater);
        if (footerView != null) {
            listView.addFooterView(footerView);
        }

        listView.setAdapter(adapter);
    }

    protected G getGroup2(int groupPosition) {
        // Casts the adapter's group to G; null when the source has no groups.
        return (G) adapter.getGroup(groupPosition);
    }

    protected C getChild2(int groupPosition, int childPosition) {
        return (C) adapter.getChild(groupPosition, childPosition);
    }

    protected abstract View getGroupView2(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    protected abstract View getChildView2(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                          ViewGroup parent);

    /**
     * Group count for the adapter; 0 until a data source is set.
     */
    public int initBars() {
        if (dataSource == null)
            return 0;
        return dataSource.getGroupCount();
    }

    public int getChildrenCount2(int groupPosition) {
        if (dataSource == null)
            return 0;
        return dataSource.getChildrenCount(groupPosition);
    }

    /**
     * Needs onViewCreated to have run, since the adapter and list are created there. Set
     * expandAllGroups first: the flag is read only here, so each group from 0 to getGroupCount - 1
     * is opened right after the refresh.
     */
    public void setDataSource(ExpandableDataSource dataSource) {
        this.dataSource = dataSource;
        this.adapter.notifyDataSetChanged();
        if (expandAllGroups) {
            for (int i = 0; i < this.dataSource.getGroupCount(); ++i) {
                listView.expandGroup(i);
            }
        }
    }

    protected ExpandableDataSource<G, C> getDataSource() {
        return dataSource;
    }

    // 默认实现， 子类可以覆盖
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning false lets the list expand or collapse the tapped group as usual; true would
        // consume the click.
        return false;
    }

    public void setChildSelectable(boolean selectable) {
        this.childSelectable = selectable;
    }

    public void setExpandAllGroups(boolean expandAll) {
        this.expandAllGroups = expandAll;
    }

    private class ExpandableAdapter<G, C> extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return initBars();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getChildrenCount2(groupPosition);
        }

        @Override
        public G getGroup(int groupPosition) {
            List<G> groups = dataSource.getGroups();
            // A null or empty list gives null; any other position is looked up directly, so it
            // must lie inside the list.
            if (groups == null || groups.size() == 0) {
                return null;
            }
            return groups.get(groupPosition);
        }

        @Override
        public C getChild(int groupPosition, int childPosition) {
            List<C> list = dataSource.getChildren(groupPosition);
            if (list == null || list.size() == 0) {
                return null;
            }
            return list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves, matching hasStableIds false: a child id is unique
            // only within its group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getGroupView2(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildView2(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // One flag for all children; when false, child taps are not reported as child clicks.
            return childSelectable;
        }
    }

    /**
     * Supplies the list's content. Group and child counts come from the count methods, while the
     * item getters are used for lookups.
     */
    public interface ExpandableDataSource<G, C> {
        int getGroupCount();

        int getChildrenCount(int groupPosition);

        List<G> getGroups();

        List<C> getChildren(int groupPosition);
    }

}
