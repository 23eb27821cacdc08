package com.zenvalin.magazine.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Shelf grid: the banner header at position 0, then the issues of the chosen category. The first
 * issue (position 1) is view type 1, the others view type 2.
 */
public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_ISSUE = 2;

    /**
     * The cell type of the latest adapter; IssueCellView reads it when sizing cells.
     */
    public static String issueCellType = ShelfActivity.ISSUE_CELL_TYPE_SIMPLE;

    private final IssueCollection issueCollection;
    private final List<Issue> issues = new ArrayList<>();
    private String category;

    public IssueAdapter(IssueCollection issueCollection, String cellType) {
        this.issueCollection = issueCollection;
        issueCellType = cellType;
        // Every issue shows until a category is chosen in the drawer.
        filterIssues();
    }

    public void setCategory(String category) {
        this.category = category;
        updateIssues();
    }

    public void updateIssues() {
        filterIssues();
        notifyDataSetChanged();
    }

    /**
     * Keeps the issues of the chosen category, or all of them when none is chosen.
     */
    private void filterIssues() {
        issues.clear();
        List<Issue> all = issueCollection.getIssues();
        if (all == null) {
            return;
        }
        for (Issue issue : all) {
            if (category == null || category.equals(issue.getCategory())) {
                issues.add(issue);
            }
        }
    }

    private int getCellLayout() {
        switch (issueCellType) {
            case ShelfActivity.ISSUE_CELL_TYPE_LARGE:
                return R.layout.view_issue_cell_large;
            case ShelfActivity.ISSUE_CELL_TYPE_PREVIEW:
                return R.layout.view_issue_cell_preview;
            case ShelfActivity.ISSUE_CELL_TYPE_SMALL:
                return R.layout.view_issue_cell_small;
            default:
                return R.layout.view_issue_cell_simple;
        }
    }

    @Override
    public int getItemCount() {
        return issues.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : position == 1 ? VIEW_TYPE_FIRST : VIEW_TYPE_ISSUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            View header = inflater.inflate(R.layout.view_shelf_header, parent, false);
            return new ShelfHeaderView(header, issueCollection);
        }
        View cell = inflater.inflate(getCellLayout(), parent, false);
        return new IssueCellView(cell, viewType, issueCollection);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShelfHeaderView) {
            ((ShelfHeaderView) holder).update();
        } else {
            IssueCellView cell = (IssueCellView) holder;
            cell.setIssue(issues.get(position - 1));
            cell.updateView();
        }
    }

    /**
     * A recycled cell shows no issue until it is bound again, so it leaves the event bus; so do
     * the cells of an adapter that the shelf replaces or drops. A cell whose issue's package is
     * still downloading or not yet extracted stays, to extract it when the download ends.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof IssueCellView && !((IssueCellView) holder).getIssue().isDownloading()
                && !((IssueCellView) holder).getIssue().isDownloaded()) {
            EventBus.getDefault().unregister(holder);
        }
    }
}
