package com.bravatec.account.lists;

//Custom interface listener for the recycler view load more (pagination) listener
public interface LoadMoreListener {
    //Method to listen to the scroll event of the recycler view, and load data if user reaches the end
    void onLoadMore();
}
