/*
 * Gson wrapper that unpacks the poster reply's data object into PosterData.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 专属海报数据的返回。 */
public class PosterInfo {
    private PosterData data;

    public PosterData getData() {
        return data;
    }
}
