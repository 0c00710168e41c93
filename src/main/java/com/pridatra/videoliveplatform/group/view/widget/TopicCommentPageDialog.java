/*
 * Shows a full-width dialog at the bottom of the screen with a five-column grid of page numbers
 * for jumping through topic comments, with the current page highlighted. PageAdapter binds one
 * cell per page and reports clicks by zero-based adapter position. setupPages turns that position
 * into a one-based page, moves the highlight, tells the PageSelectedListener and dismisses the
 * dialog. Pages given to the constructor and reported to the listener are one-based.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class TopicCommentPageDialog extends Dialog {

    private int currentPage;
    private int totalPage;
    private PageAdapter pageAdapter;
    private PageSelectedListener listener;

    /**
     * currentPage is one-based and totalPage sets the number of cells. The listener is called on
     * every page click, so it must not be null.
     */
    public TopicCommentPageDialog(@NonNull Context context, int currentPage, int totalPage,PageSelectedListener listener) {
        super(context, R.style.TopicCommentPageDialog);
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_comment_page);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupPages();
    }

    private void setupPages(){

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pages);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),5));
        pageAdapter = new PageAdapter(getContext(),currentPage,totalPage);
        mRecyclerView.setAdapter(pageAdapter);
        pageAdapter.setClickListener(new PageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The highlight is refreshed before dismissing, then the listener gets the
                // one-based page. Tapping the third cell (position 2) reports page 3.
                pageAdapter.setCurrentPage(position + 1);
                listener.onPageSelected(view,position+1);
                dismiss();
            }
        });
        // For long lists the grid jumps near the current page. With currentPage 30 it targets
        // position 25 (page 26), which is in the same five-cell row as page 30. Pages up to 20 get
        // no scroll.
        if(currentPage> 20){
            mRecyclerView.scrollToPosition(currentPage-5);
        }
    }

    public static TopicCommentPageDialog show(Context context,int currentPage,int totalPage,PageSelectedListener listener){
        TopicCommentPageDialog dialog = new TopicCommentPageDialog(context, currentPage, totalPage,listener);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    public interface PageSelectedListener{
        void onPageSelected(View v,int curPage);
    }

    /**
     * The adapter is itself the row click listener. Each created row gets this adapter as its
     * listener and carries its position as a tag. It keeps its own currentPage, separate from the
     * dialog's field.
     */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> implements View.OnClickListener {

        private Context context;
        private int currentPage;
        private int totalPage;
        private PageClickListener clickListener;

        public PageAdapter(Context context,int currentPage,int totalPage){
            this.currentPage = currentPage;
            this.totalPage = totalPage;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            if(clickListener!= null) {
                // The tag is the zero-based adapter position set in onBindViewHolder, unboxed here
                // from Integer.
                clickListener.onPageClick(view,(int)view.getTag());
            }
        }

        public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_topic_comment_page, viewGroup, false);
            PageViewHolder holder = new PageViewHolder(view);
            view.setOnClickListener(this);

            return holder;
        }

        public void onBindViewHolder(PageViewHolder pageViewHolder, int i) {

            // Tagging on every bind keeps the stored position right when a recycled row is rebound
            // to another page.
            pageViewHolder.itemView.setTag(i);
            //Page index starts at one.
            pageViewHolder.pageText.setText(String.valueOf(i+1));
            // Only the cell whose one-based page equals currentPage gets white text on green.
            // Every other cell gets the normal colours, which also resets recycled rows.
            if(i+1 == currentPage){
                pageViewHolder.pageText.setTextColor(context.getResources().getColor(R.color.white));
                pageViewHolder.pageText.setBackgroundResource(R.color.text_green);
            }else{
                pageViewHolder.pageText.setTextColor(context.getResources().getColor(R.color.cmt_page_text));
                pageViewHolder.pageText.setBackgroundResource(R.drawable.campus_bg_comment_page_n);
            }
        }

        @Override
        public int getItemCount() {
            // There is one cell per page, so a totalPage of zero gives an empty grid.
            return totalPage;
        }

        public void setCurrentPage(int curPage){
            this.currentPage = curPage;
            // Rebinds all cells so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        public void setClickListener(PageClickListener listener){
            this.clickListener = listener;
        }

        class PageViewHolder extends RecyclerView.ViewHolder{

            public TextView pageText;
            public PageViewHolder(View itemView) {
                super(itemView);
                pageText = (TextView)itemView.findViewById(R.id.tv_page);
            }
        }
    }

    /**
     * pageIndex is the zero-based adapter position, unlike the one-based page given to
     * PageSelectedListener.
     */
    public interface PageClickListener{
        void onPageClick(View view,int pageIndex);
    }
}
