/*
 * Region node read by Gson with no setters. parent_id points to the region one level up, so a tree
 * of regions can be rebuilt from a flat list.
 */
package com.drarivan.mili.model.net.response;

/**
 * 地区：region_type 0 国家，1 省，2 市，3 区县
 */
public class ResponseRegion {

    private int region_id;// 地区id
    private int parent_id;// 上级地区id
    private String region_name;// 地区名称
    private int region_type;// 地区级别
    /**
     * An absent key leaves 0, which means not hot.
     */
    private int is_hot;// 1 表示热门城市

    public ResponseRegion() {
    }

    public int getRegion_id() {
        return region_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public int getRegion_type() {
        return region_type;
    }

    public int getIs_hot() {
        return is_hot;
    }
}
