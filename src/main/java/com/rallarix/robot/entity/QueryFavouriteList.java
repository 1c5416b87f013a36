/*
 * Getter-only reply of ApiClient.queryFavoriteList, whose private fields Gson fills. favoriteList
 * stays raw text that needs a second parse.
 */
package com.rallarix.robot.entity;

/**
 * Favourites reply: {ret, msg, favoriteList: "<MediaEntity[] JSON text>"}.
 */
public class QueryFavouriteList {
    private int ret;
    private String msg;
    private String favoriteList;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getFavoriteList() {
        return favoriteList;
    }

    /**
     * Prints favoriteList in full, so the output grows with the list.
     */
    @Override
    public String toString() {
        return "QueryFavouriteList{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", favoriteList='" + favoriteList + '\'' +
                '}';
    }
}
