package com.cynonex.api.response;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页数据列表
 * 
 */
public class PagedResult<T> {

    /**
     * 数据总数
     */
    @SerializedName("total")
    private int total;

    /**
     * 返回数据数目
     */
    @SerializedName("count")
    private int count;

    /**
     * 下一页数据游标
     */
    @SerializedName("next_cursor")
    private int nextCursor;

    /**
     * 分页数据列表
     */
    @SerializedName("data_list")
    private List<T> dataList;

    /**
     * 总数
     * 
     * @return total
     */
    public int getTotal ()
    {
        // total and count default to 0 when the fields are missing from the JSON.
        return total;
    }

    /**
     * 设置 总数
     * 
     * @param total
     *            总数
     */
    public void setTotal (int total)
    {
        this.total = total;
    }

    /**
     * 返回数据数目
     * 
     * @return count
     */
    public int getCount ()
    {
        return count;
    }

    /**
     * 设置 返回数据数目
     * 
     * @param count
     *            返回数据数目
     */
    public void setCount (int count)
    {
        this.count = count;
    }

    /**
     * 下一页数据游标
     * 
     * @return nextCursor
     */
    public int getNextCursor ()
    {
        // nextCursor is an int, so an absent next_cursor reads as 0.
        return nextCursor;
    }

    /**
     * 设置 下一页数据游标
     * 
     * @param nextCursor
     *            下一页数据游标
     */
    public void setNextCursor (int nextCursor)
    {
        this.nextCursor = nextCursor;
    }

    /**
     * 分页数据列表
     * 
     * @return dataList
     */
    public List<T> getDataList ()
    {
        return dataList;
    }

    /**
     * 设置 分页数据列表
     * 
     * @param dataList
     *            分页数据列表
     */
    public void setDataList (List<T> dataList)
    {
        this.dataList = dataList;
    }

    @SuppressLint ("DefaultLocale")
    public String describe ()
    {
        // dataList.size() throws NullPointerException when the response has no data_list, so check
        // the list before calling describe.
        return String.format("total=%d, count=%d, nextCursor=%d, dataCounts=%d", total, count, nextCursor, dataList
                .size());
    }
}
