package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseRegion;

import java.io.Serializable;

/**
 * 类描述: 地区模型
 */
public class RegionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int region_id;// 地区id
    private int parent_id;// 上级地区id
    private String region_name;// 地区名称
    private int region_type;// 地区级别
    private int is_hot;// 1 表示热门城市

    public RegionVo() {
    }

    public RegionVo(ResponseRegion responseRegion) {
        region_id = responseRegion.getRegion_id();
        parent_id = responseRegion.getParent_id();
        region_name = responseRegion.getRegion_name();
        region_type = responseRegion.getRegion_type();
        is_hot = responseRegion.getIs_hot();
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
